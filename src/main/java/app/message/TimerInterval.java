/*
 * Fixed periods for the app's recurring tasks, stored as intervalMs, each readable as is, doubled
 * or quartered.
 */
package app.message;

public enum TimerInterval {
    ClientReceiverTimer(100),
    ClientSenderTimer(100),
    ReceiverTimer(100),
    SenderTimer(100),
    SyncerTimer(1000),
    TsmTimer(1000),
    OnlineOrderTimer(10000),
    OpenOrdersTimer(1000),
    ScannerTimer(10000),
    StaffLogTimer(60000),
    SessionReportTimer(30000),
    SessionUpdateTimer(60000),
    OrdersUpdateTimer(60000),
    PrinterTimer(500),
    OpenSessionsTimer(1000),
    TableSessionsTimer(500),
    LogSenderTimer(10000),
    HttpStatusTimer(10000),
    HttpCacheTimer(1000),
    WeatherUpdateTimer(60000),
    DateTimeUpdateTimer(60000),
    ServerDiscoveryTimer(1000),
    NetworkEchoTimer(60000),
    NotificationTimer(10000),
    ReservationTimer(60000),
    BarcodeScannerTimer(300),
    CardIDScannerTimer(500),
    ScalesTimer(10000),
    PrintJobTimer(10000),
    AccountBalanceTimer(60000);

    private int intervalMs;

    TimerInterval(int intervalMs) {
        setIntervalMs(intervalMs);
    }

    private void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public int getIntervalMs() {
        return intervalMs;
    }

    public int getDoubleInterval() {
        // Doubling cannot overflow an int here: the largest value, 60000, gives 120000.
        return intervalMs * 2;
    }

    public int getQuarterInterval() {
        // This is integer division, but every listed value divides by 4 exactly; for example, 300
        // gives 75 and 10000 gives 2500.
        return intervalMs/4;
    }
}
