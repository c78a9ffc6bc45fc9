package unnamed;

/**
 * Stand-in for Google Mobile Ads' reward of a watched video (an ad service, not rebuilt here).
 */
public class RewardItem {
}
