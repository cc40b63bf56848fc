/*
 * Lists call scenarios as plain constants.
 */
package enums;

public enum CallScenario {

    InboundtoPBX,
    Hangup,
    Answer,
    Inbound_call,
    Outbound_call,
    Local_call,
    Queue

    ;

    /**
     * Every constant uses the no-argument constructor, so this stays 0 and getScenario returns 0
     * for each.
     */
    private int scenario;

    CallScenario() {
    }

    CallScenario(int scenario) {

        this.setScenario(scenario);
    }

    private void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public int getScenario() {
        return this.scenario;
    }
}
