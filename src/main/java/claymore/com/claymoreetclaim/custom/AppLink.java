package claymore.com.claymoreetclaim.custom;

/**
 * An offer app the user was sent to install: when, its InstallStatus name and the score it pays.
 */
public class AppLink {
    private String packageName;
    private long installTime;
    /**
     * The only field that changes after construction, through setStatus.
     */
    private String status;
    private String score;

    public AppLink(String packageName, long installTime, String status, String score) {
        this.packageName = packageName;
        this.installTime = installTime;
        this.status = status;
        this.score = score;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScore() {
        return score;
    }
}
