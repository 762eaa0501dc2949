/*
 * A callback interface the game code uses to reach platform services: submitting and showing
 * scores, awarding and showing achievements, signing in and out, and loading and showing
 * interstitial ads. Interface constants are implicitly public static final, so every
 * implementation shares these ID strings.
 */
package no.quadelin.games.nuclearattack;

public interface GooglePlayGameServicesListener {
	
	public String LEADERBOARD = "YOUR_LEADERBOARD_ID";
	public String DOUBLE_HITTER = "YOUR_DOUBLE_HITTER_ACHIEVEMENT_ID";
	public String TRIPLE_HITTER = "YOUR_TRIPLE_HITTER_ACHIEVEMENT_ID";
	public String QUADRUPLE_HITTER = "YOUR_QUADRUPLE_HITTER_ACHIEVEMENT_ID";
	public String SHARPSHOOTER = "YOUR_SHARPSHOOTER_ACHIEVEMENT_ID";
	public String WARM_UP_IS_OVER = "YOUR_WARM_UP_IS_OVER_ACHIEVEMENT_ID";
	public String HOT_STUFF = "YOUR_HOT_STUFF_ACHIEVEMENT_ID";
	public String LEGENDARY = "YOUR_LEGENDARY_ACHIEVEMENT_ID";
	public String CHEAPSKATE = "YOUR_CHEAPSKATE_ACHIEVEMENT_ID";
	
	
	void AwardAchievement(String achievementID);
	void DisplayInterstitialAd();
	boolean IsAdLoaded();
	void LoadNewAd();
	void ShowAchievements();
	void ShowLeaderboard();
	void SignIn();
	void SignOut();
	void SubmitScore(String leaderboardID, int score);
	boolean isSignedIn();
	
}
