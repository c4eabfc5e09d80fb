exports.greeting = 'hello from a module';
