package no.quadelin.games.nuclearattack;

/**
 * Stand-in for Google Play Game Services, which cannot be had on the desktop: it keeps the
 * signed-in state, never has an interstitial ad loaded, and prints each call it gets with its
 * arguments. It signs in to nothing, stores no score and shows no leaderboard or ad.
 */
public class GameServicesStandIn implements GooglePlayGameServicesListener {

    private boolean signedIn;

    private void print(String call) {
        System.out.println("Game services stand-in: " + call);
    }

    @Override
    public void AwardAchievement(String achievementID) {
        print("AwardAchievement(" + achievementID + ")");
    }

    @Override
    public void DisplayInterstitialAd() {
        print("DisplayInterstitialAd()");
    }

    @Override
    public boolean IsAdLoaded() {
        return false;
    }

    @Override
    public void LoadNewAd() {
        print("LoadNewAd()");
    }

    @Override
    public void ShowAchievements() {
        print("ShowAchievements()");
    }

    @Override
    public void ShowLeaderboard() {
        print("ShowLeaderboard()");
    }

    @Override
    public void SignIn() {
        signedIn = true;
        print("SignIn()");
    }

    @Override
    public void SignOut() {
        signedIn = false;
        print("SignOut()");
    }

    @Override
    public void SubmitScore(String leaderboardID, int score) {
        print("SubmitScore(" + leaderboardID + ", " + score + ")");
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }
}
