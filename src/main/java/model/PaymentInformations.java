/*
 * Pairs a double Amount with an int Mediator through plain getters and setters; both start at
 * zero.
 */
package model;

public class PaymentInformations {
    private double Amount;
    private int Mediator;

    public double getAmount() { return Amount; }
    public int getMediator() { return this.Mediator; }

    public void  setAmount(final double amount) { this.Amount = amount; }
    public void  setMediator(final int mediator) { this.Mediator = mediator; }
}
