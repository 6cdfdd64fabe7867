// Stand-in for the CSJ ad SDK's mediation manager of a splash ad.
package q5;

public interface g {
    void destroy();
}
