// Stand-in for the CSJ ad SDK's mediation manager of a reward video ad.
package q5;

public interface f_2 {
    boolean isReady();

    void destroy();
}
