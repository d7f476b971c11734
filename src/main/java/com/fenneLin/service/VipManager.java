package com.fenneLin.service;

import com.fenneLin.config.Config;

/** The VIP state, the trial that runs from the first start, free mode and the share reward, kept across starts. */
public class VipManager {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final VipManager instance = new VipManager();

	public static VipManager getInstance() {
		return instance;
	}

	/** Records the day of the first start; later starts keep it. */
	public static void markFirstStart() {
		if(Config.GetLong("first_start", 0L) == 0L) {
			Config.PutLong("first_start", System.currentTimeMillis());
		}
	}

	/** Whole days since the first start. */
	public static int getTrialDays() {
		return (int) ((System.currentTimeMillis() - Config.GetLong("first_start", 0L)) / DAY);
	}

	public static boolean isFreeMode() {
		return Config.GetBoolean("free_mode", false);
	}

	public static void setFreeMode(boolean freeMode) {
		Config.PutBoolean("free_mode", freeMode);
	}

	public static boolean isShareRewardPending() {
		return Config.GetBoolean("share_reward_pending", false);
	}

	public static void setShareRewardPending(boolean pending) {
		Config.PutBoolean("share_reward_pending", pending);
	}

	public static int getShareCount() {
		return (int) Config.GetLong("share_count", 0L);
	}

	public static void setShareCount(int count) {
		Config.PutLong("share_count", count);
	}

	public boolean isVip() {
		return Config.GetBoolean("vip", false);
	}

	public void setVipState(boolean vip) {
		Config.PutBoolean("vip", vip);
	}

	/** Ads show to every user who is not VIP. */
	public boolean isAdEnabled() {
		return !isVip();
	}
}
