package app.ads;

/**
 * Load callback handed to the ads SDK by {@link RewardedAdLoader}; the SDK reports the load
 * result to it.
 */
public abstract class RewardedAdCallback {
}
