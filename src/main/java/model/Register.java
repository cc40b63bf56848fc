/*
 * Groups three register parts, transaction sums, per-method payment amounts and expense
 * categories, into one holder; each is stored by reference and stays null until set.
 */
package model;

import androidx.annotation.NonNull;

public class Register
{
    private RegisterTransaction Transactions;
    private RegisterPayment Payments;
    private RegisterExpense Expenses;

    public RegisterExpense getExpenses ()
    {
        return this.Expenses;
    }

    public RegisterPayment getPayments ()
    {
        return this.Payments;
    }

    public RegisterTransaction getTransactions ()
    {
        return this.Transactions;
    }

    public void setExpenses (RegisterExpense Expenses)
    {
        this.Expenses = Expenses;
    }

    public void setPayments (RegisterPayment Payments)
    {
        this.Payments = Payments;
    }

    public void setTransactions (RegisterTransaction Transactions)
    {
        this.Transactions = Transactions;
    }


    @NonNull
    @Override
    public String toString ()
    {
        // Builds its text from each part's own toString, so a part left unset prints as null
        // instead of throwing.
        return "Register{" +
                "Transactions=" + this.Transactions +
                ", Payments=" + this.Payments +
                ", Expenses=" + this.Expenses +
                '}';
    }
}
