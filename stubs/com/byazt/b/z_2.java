// Stand-in for the mediation host's ValueSet builder: i copies a SparseArray (null gives an empty
// set), d builds the ValueSet over that copy.
package com.byazt.b;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

public final class z_2 {
    public final SparseArray<Object> values;

    private z_2(SparseArray<Object> values) {
        this.values = values;
    }

    public static z_2 i(SparseArray<Object> source) {
        return new z_2(source != null ? source.clone() : new SparseArray<>());
    }

    public ValueSet d() {
        SparseArray<Object> values = this.values;
        return new ValueSet() {
            @Override
            public <T> T objectValue(int key, Class<T> type) {
                Object value = values.get(key);
                return type.isInstance(value) ? type.cast(value) : null;
            }
        };
    }
}
