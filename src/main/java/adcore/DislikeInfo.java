package adcore;

/**
 * What a user can give as the reason for disliking an ad.
 */
public interface DislikeInfo {
}
