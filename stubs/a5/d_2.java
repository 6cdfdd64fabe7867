// Stand-in for the CSJ ad SDK's load error: a code and a message.
package a5;

public final class d_2 {
    /** Code of a load whose slot id is empty. */
    public static final int EMPTY_SLOT = 40006;

    private final int code;
    private final String msg;

    public d_2(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
