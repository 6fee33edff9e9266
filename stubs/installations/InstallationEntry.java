// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package installations;

public class InstallationEntry {
    public InstallationEntry(String fid, int registrationStatus, String authToken, String refreshToken, Long expiresInSecs, Long tokenCreationEpochInSecs, String fisError) {
    }
}
