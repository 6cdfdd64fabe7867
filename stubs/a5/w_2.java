// Stand-in for the CSJ ad SDK's ad load type.
package a5;

public enum w_2 {
    PRELOAD
}
