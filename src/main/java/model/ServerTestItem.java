package model;

/**
 * One reachability test of the server info screen: a named URL, its status (0 waiting, 1 running,
 * 2 ok, 3 error) and the request's start and end times in milliseconds.
 */
public class ServerTestItem {

    private final String name;
    private final String url;
    private int status;
    private long testStartTime;
    private long testEndTime;

    public ServerTestItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTestStartTime() {
        return testStartTime;
    }

    public void setTestStartTime(long testStartTime) {
        this.testStartTime = testStartTime;
    }

    public long getTestEndTime() {
        return testEndTime;
    }

    public void setTestEndTime(long testEndTime) {
        this.testEndTime = testEndTime;
    }
}
