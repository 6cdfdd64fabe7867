// Stand-in for the Huawei ads SDK's Reward: the reward of a watched ad.
package com.huawei.hms.ads.reward;

public interface Reward {
}
