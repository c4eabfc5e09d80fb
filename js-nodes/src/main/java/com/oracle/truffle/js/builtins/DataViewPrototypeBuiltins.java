/*
 * Implements the DataView.prototype builtins with three node kinds, chosen by createNode from the
 * builtin's enum constant: typed reads, typed writes and the three accessors. Each constant
 * carries the function length and, for reads and writes, the element factory that supplies the
 * element size and the code that accesses the bytes; a null factory marks an accessor. Reads and
 * writes convert their arguments in a fixed order and then check the range against the view
 * length. They then shift the index by the view's byte offset and pass the work to a helper node
 * that handles heap, direct or shared, and interop buffers. A receiver that is not a DataView ends
 * in incompatibleReceiver's TypeError.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedExactClassProfile;
import com.oracle.truffle.js.builtins.DataViewPrototypeBuiltinsFactory.DataViewGetNodeGen;
import com.oracle.truffle.js.builtins.DataViewPrototypeBuiltinsFactory.DataViewGetterNodeGen;
import com.oracle.truffle.js.builtins.DataViewPrototypeBuiltinsFactory.DataViewSetNodeGen;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.array.GetViewByteLengthNode;
import com.oracle.truffle.js.nodes.cast.JSToBooleanNode;
import com.oracle.truffle.js.nodes.cast.JSToIndexNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.nodes.function.JSBuiltinNode;
import com.oracle.truffle.js.runtime.Errors;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.array.TypedArrayFactory;
import com.oracle.truffle.js.runtime.builtins.JSArrayBufferObject;
import com.oracle.truffle.js.runtime.builtins.JSDataViewObject;
import com.oracle.truffle.js.runtime.objects.Undefined;

/**
 * The builtins of DataView.prototype.
 */
public final class DataViewPrototypeBuiltins extends JSBuiltinsContainer<DataViewPrototypeBuiltins.DataViewPrototype> {

    public DataViewPrototypeBuiltins() {
        super(DataViewPrototype.class);
    }

    /**
     * Each constant name becomes the JS property name through getBuiltins, and the first
     * constructor argument becomes the function's length.
     */
    public enum DataViewPrototype implements BuiltinEnum {
        getInt8(1, TypedArrayFactory.Int8),
        getUint8(1, TypedArrayFactory.Uint8),
        getInt16(1, TypedArrayFactory.Int16),
        getUint16(1, TypedArrayFactory.Uint16),
        getInt32(1, TypedArrayFactory.Int32),
        getUint32(1, TypedArrayFactory.Uint32),
        getFloat32(1, TypedArrayFactory.Float32),
        getFloat64(1, TypedArrayFactory.Float64),
        getBigInt64(1, TypedArrayFactory.BigInt64),
        getBigUint64(1, TypedArrayFactory.BigUint64),
        setInt8(2, TypedArrayFactory.Int8),
        setUint8(2, TypedArrayFactory.Uint8),
        setInt16(2, TypedArrayFactory.Int16),
        setUint16(2, TypedArrayFactory.Uint16),
        setInt32(2, TypedArrayFactory.Int32),
        setUint32(2, TypedArrayFactory.Uint32),
        setFloat32(2, TypedArrayFactory.Float32),
        setFloat64(2, TypedArrayFactory.Float64),
        setBigInt64(2, TypedArrayFactory.BigInt64),
        setBigUint64(2, TypedArrayFactory.BigUint64),
        /**
         * A null factory is what makes isGetter true, so these three are routed to
         * DataViewGetterNode with no arguments; the get and set nodes therefore never see a null
         * factory.
         */
        buffer(0, null),
        byteLength(0, null),
        byteOffset(0, null);

        private final int length;
        private final TypedArrayFactory factory;

        DataViewPrototype(int length, TypedArrayFactory factory) {
            this.length = length;
            this.factory = factory;
        }

        @Override
        public int getLength() {
            return length;
        }

        @Override
        public boolean isGetter() {
            return factory == null;
        }
    }

    /**
     * isGetter is tested first; among the rest, a "get" name prefix picks the read node
     * (byteOffset, littleEndian), and all others are writes with three arguments.
     */
    @Override
    protected JSBuiltinNode createNode(JSContext context, JSBuiltin builtin, DataViewPrototype builtinEnum) {
        if (builtinEnum.isGetter()) {
            return DataViewGetterNodeGen.create(context, builtin, builtinEnum, args(0));
        } else if (builtinEnum.name().startsWith("get")) {
            return DataViewGetNodeGen.create(context, builtin, args(2));
        } else {
            // the node takes the value after littleEndian
            JavaScriptNode[] arguments = args(3);
            // For setUint16(0, 513, true), the JS arguments are offset 0, value 513 and
            // littleEndian true, which reach doDataView as byteOffset 0, littleEndian true and
            // value 513.
            return DataViewSetNodeGen.create(context, builtin, new JavaScriptNode[]{arguments[0], arguments[1], arguments[3], arguments[2]});
        }
    }

    /**
     * Never returns normally; the return type only lets the receiver fallbacks of every node
     * return its call.
     */
    private static JSDataViewObject incompatibleReceiver(Object thisObj) {
        throw Errors.createTypeError("not a DataView");
    }

    /**
     * GetViewValue.
     */
    public abstract static class DataViewGetNode extends JSBuiltinNode {

        /**
         * Taken once from the builtin's enum constant, so one node instance serves only one
         * element type.
         */
        private final TypedArrayFactory factory;

        protected DataViewGetNode(JSContext context, JSBuiltin builtin) {
            super(context, builtin);
            this.factory = ((DataViewPrototype) builtin.getBuiltinEnum()).factory;
        }

        protected Object doDataView(JSDataViewObject dataView, Object byteOffset, Object littleEndian, JSToIndexNode toIndexNode, JSToBooleanNode toBooleanNode,
                        InlinedBranchProfile errorBranch, InlinedExactClassProfile bufferTypeProfile, GetViewByteLengthNode getViewByteLengthNode, GetBufferElementNode getBufferElement) {
            // The index is converted before littleEndian and before the range check, so side
            // effects of those conversions happen even when the access later fails.
            long getIndex = toIndexNode.executeLong(byteOffset);
            boolean isLittleEndian = toBooleanNode.executeBoolean(this, littleEndian);
            // The sum is taken in long, so a huge index cannot wrap around. With a view length of
            // 6, getUint16(5) fails (5 + 2 = 7 > 6) while getUint16(4) passes (6 ≤ 6); after the
            // check the index fits in an int, which makes the cast below safe.
            if (getIndex + factory.getBytesPerElement() > getViewByteLengthNode.executeInt(dataView)) {
                errorBranch.enter(this);
                throw Errors.createRangeError("offset is outside the bounds of the DataView");
            }
            // The profile records the exact buffer class, so the element node's dispatch on buffer
            // kind sees a stable type.
            JSArrayBufferObject buffer = bufferTypeProfile.profile(this, dataView.getArrayBuffer());
            // The view-relative index becomes a buffer index by adding the view's byte offset;
            // with a view offset of 2, index 0 reads buffer byte 2.
            return getBufferElement.execute(this, buffer, (int) getIndex + dataView.getByteOffset(), isLittleEndian, factory);
        }

        protected Object doIncompatibleReceiver(Object thisObj, Object byteOffset, Object littleEndian) {
            return incompatibleReceiver(thisObj);
        }

        /**
         * Dispatches on the buffer kind; only the interop variant passes an InteropLibrary, and
         * the heap and direct variants pass null.
         */
        public abstract static class GetBufferElementNode extends Node {

            protected abstract Object execute(Node node, JSArrayBufferObject buffer, int bufferIndex, boolean littleEndian, TypedArrayFactory factory);

            protected static Object doHeapArrayBuffer(JSArrayBufferObject.Heap buffer, int bufferIndex, boolean littleEndian, TypedArrayFactory factory) {
                return factory.getArrayType().getBufferElement(buffer, bufferIndex, littleEndian, null);
            }

            protected static Object doDirectOrSharedArrayBuffer(JSArrayBufferObject.DirectBase buffer, int bufferIndex, boolean littleEndian, TypedArrayFactory factory) {
                return factory.getArrayType().getBufferElement(buffer, bufferIndex, littleEndian, null);
            }

            protected static Object doInteropBuffer(JSArrayBufferObject.Interop buffer, int bufferIndex, boolean littleEndian, TypedArrayFactory factory, InteropLibrary interop) {
                return factory.getArrayType().getBufferElement(buffer, bufferIndex, littleEndian, interop);
            }
        }
    }

    /**
     * SetViewValue; gives undefined.
     */
    public abstract static class DataViewSetNode extends JSBuiltinNode {

        private final TypedArrayFactory factory;

        protected DataViewSetNode(JSContext context, JSBuiltin builtin) {
            super(context, builtin);
            this.factory = ((DataViewPrototype) builtin.getBuiltinEnum()).factory;
        }

        protected Object doDataView(JSDataViewObject dataView, Object byteOffset, Object littleEndian, Object value, JSToIndexNode toIndexNode, JSToBooleanNode toBooleanNode,
                        InlinedBranchProfile errorBranch, InlinedExactClassProfile bufferTypeProfile, GetViewByteLengthNode getViewByteLengthNode, SetBufferElementNode setBufferElement) {
            long getIndex = toIndexNode.executeLong(byteOffset);
            Object numberValue = factory.isBigInt() ? JSRuntime.toBigInt(value) : (Object) JSRuntime.toDouble(value);
            boolean isLittleEndian = toBooleanNode.executeBoolean(this, littleEndian);
            if (getIndex + factory.getBytesPerElement() > getViewByteLengthNode.executeInt(dataView)) {
                errorBranch.enter(this);
                throw Errors.createRangeError("offset is outside the bounds of the DataView");
            }
            JSArrayBufferObject buffer = bufferTypeProfile.profile(this, dataView.getArrayBuffer());
            // Writes with the same offset shift as the read path, so a value written at view index
            // i is read back at the same view index.
            setBufferElement.execute(this, buffer, (int) getIndex + dataView.getByteOffset(), isLittleEndian, numberValue, factory);
            return Undefined.instance;
        }

        protected Object doIncompatibleReceiver(Object thisObj, Object byteOffset, Object littleEndian, Object value) {
            return incompatibleReceiver(thisObj);
        }

        /**
         * The write-side counterpart of GetBufferElementNode, with the same three buffer kinds and
         * the same use of null for non-interop buffers.
         */
        public abstract static class SetBufferElementNode extends Node {

            protected abstract void execute(Node node, JSArrayBufferObject buffer, int bufferIndex, boolean littleEndian, Object value, TypedArrayFactory factory);

            protected static void doHeapArrayBuffer(JSArrayBufferObject.Heap buffer, int bufferIndex, boolean littleEndian, Object value, TypedArrayFactory factory) {
                factory.getArrayType().setBufferElement(buffer, bufferIndex, littleEndian, value, null);
            }

            protected static void doDirectOrSharedArrayBuffer(JSArrayBufferObject.DirectBase buffer, int bufferIndex, boolean littleEndian, Object value, TypedArrayFactory factory) {
                factory.getArrayType().setBufferElement(buffer, bufferIndex, littleEndian, value, null);
            }

            protected static void doInteropBuffer(JSArrayBufferObject.Interop buffer, int bufferIndex, boolean littleEndian, Object value, TypedArrayFactory factory, InteropLibrary interop) {
                factory.getArrayType().setBufferElement(buffer, bufferIndex, littleEndian, value, interop);
            }
        }
    }

    /**
     * The getters buffer, byteLength and byteOffset.
     */
    public abstract static class DataViewGetterNode extends JSBuiltinNode {

        /**
         * The constant selected in createNode; only buffer, byteLength and byteOffset reach this
         * node.
         */
        private final DataViewPrototype getter;

        protected DataViewGetterNode(JSContext context, JSBuiltin builtin, DataViewPrototype getter) {
            super(context, builtin);
            this.getter = getter;
        }

        protected Object doDataView(JSDataViewObject dataView, InlinedBranchProfile errorBranch) {
            switch (getter) {
                case buffer:
                    return dataView.getArrayBuffer();
                case byteLength:
                    return dataView.getByteLength();
                // The default branch serves byteOffset, the only accessor left after buffer and
                // byteLength.
                default:
                    return dataView.getByteOffset();
            }
        }

        protected Object doIncompatibleReceiver(Object thisObj) {
            return incompatibleReceiver(thisObj);
        }
    }
}
