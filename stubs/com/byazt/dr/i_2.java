// Stand-in for the mediation host's bridge base: the host calls applyFunction with a function
// code, its arguments and the type it wants back.
package com.byazt.dr;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

public abstract class i_2 {
    public abstract SparseArray<Object> get();

    public abstract <T> T applyFunction(int code, ValueSet args, Class<T> returnType);
}
