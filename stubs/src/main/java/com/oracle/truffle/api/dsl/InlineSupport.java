// Stand-in for the framework API: lets an inlined node keep its state and children in fields of its host node.
package com.oracle.truffle.api.dsl;

import com.oracle.truffle.api.nodes.Node;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.VarHandle;

public final class InlineSupport {

    private InlineSupport() {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface UnsafeAccessedField {
    }

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.PARAMETER)
    @Repeatable(RequiredFields.class)
    public @interface RequiredField {

        Class<? extends InlinableField> value();

        int bits() default 0;

        Class<?> type() default Object.class;
    }

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.PARAMETER)
    public @interface RequiredFields {

        RequiredField[] value();
    }

    public abstract static class InlinableField {

        final VarHandle handle;

        InlinableField(VarHandle handle) {
            this.handle = handle;
        }

        static VarHandle find(Lookup lookup, String fieldName, Class<?> type) {
            try {
                return lookup.findVarHandle(lookup.lookupClass(), fieldName, type);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * A range of bits of the host's int field.
     */
    public static final class StateField extends InlinableField {

        private final int offset;
        private final int mask;

        private StateField(VarHandle handle, int offset, int bits) {
            super(handle);
            this.offset = offset;
            this.mask = bits == Integer.SIZE ? -1 : (1 << bits) - 1;
        }

        public static StateField create(Lookup lookup, String fieldName) {
            return new StateField(find(lookup, fieldName, int.class), 0, Integer.SIZE);
        }

        public StateField subUpdater(int newOffset, int newBits) {
            return new StateField(handle, offset + newOffset, newBits);
        }

        public int get(Node node) {
            return ((int) handle.get(node) >>> offset) & mask;
        }

        public void set(Node node, int value) {
            int word = (int) handle.get(node);
            handle.set(node, (word & ~(mask << offset)) | ((value & mask) << offset));
        }
    }

    public static final class ReferenceField<T> extends InlinableField {

        private ReferenceField(VarHandle handle) {
            super(handle);
        }

        public static <T> ReferenceField<T> create(Lookup lookup, String fieldName, Class<T> type) {
            return new ReferenceField<>(find(lookup, fieldName, type));
        }

        @SuppressWarnings("unchecked")
        public T get(Node node) {
            return (T) handle.get(node);
        }

        @SuppressWarnings("unchecked")
        public T getVolatile(Node node) {
            return (T) handle.getVolatile(node);
        }

        public void set(Node node, T value) {
            handle.set(node, value);
        }

        public boolean compareAndSet(Node node, T expect, T value) {
            return handle.compareAndSet(node, expect, value);
        }
    }

    public static final class InlineTarget {

        private final Class<?> targetClass;
        private final InlinableField[] fields;

        private InlineTarget(Class<?> targetClass, InlinableField[] fields) {
            this.targetClass = targetClass;
            this.fields = fields;
        }

        public static InlineTarget create(Class<?> targetClass, InlinableField... fields) {
            return new InlineTarget(targetClass, fields);
        }

        public Class<?> getTargetClass() {
            return targetClass;
        }

        /**
         * The bits argument is ignored here and the field is cast as it is, while the framework's
         * class rejects a field of the wrong kind or one with fewer bits than asked.
         */
        public StateField getState(int index, int bits) {
            return (StateField) fields[index];
        }

        @SuppressWarnings("unchecked")
        public <T> ReferenceField<T> getReference(int index, Class<T> type) {
            return (ReferenceField<T>) fields[index];
        }
    }
}
