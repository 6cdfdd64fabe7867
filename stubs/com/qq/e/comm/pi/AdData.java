// Stand-in for the GDT ad SDK's AdData: what an express feed ad shows.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
