/*
 * Reduces an Account to the values a list needs: ID, display name, one phone number, card ID, type
 * code and void flag. The constructor picks the telephone, falling back to the cellphone, and for
 * a reserved account prefixes the name with the code. The static comparator orders summaries by
 * that display name.
 */
package model;

import android.annotation.SuppressLint;

import java.util.Comparator;

public class AccountSummary {
    /**
     * The source account is dereferenced directly, so it must not be null.
     */
    public AccountSummary(Account model){
        this.AccountID = model.getAccountID();
        this.Name = model.getName();
        this.Telephone = model.getTelephone();
        this.CardID = model.getCardID();
        this.Type = model.getType();
        this.Void = model.isVoid();

        // Only a null telephone triggers the fallback; an empty string is kept as is.
        if(this.Telephone == null){
            this.Telephone = model.getCellphone();
        }

        // A reserved account shows as code-dash-name, so code "R1" and name "Ali" give "R1-Ali",
        // which is also the key ASComparator sorts on.
        if(model.isReserved()){
            this.Name = model.getCode() + "-" + model.getName();
        }
    }

    private Long AccountID;
    private String Name;
    private String Telephone;
    private String CardID;
    private int Type;
    private boolean Void;

//Setters*****************************************************************************************
    public void setAccountID(Long value){
        this.AccountID = value;
    }

    public void setCardID(String value){
        this.CardID = value;
    }

    public void setName(String value){
        this.Name = value;
    }

    public void setTelephone(String value){
        this.Telephone = value;
    }

    public void setType(int value){
        this.Type = value;
    }

    public void setVoid(boolean value){
        this.Void = value;
    }

//Getters*****************************************************************************************
    public Long getAccountID(){
        return this.AccountID;
    }

    public String getCardID(){
        return this.CardID;
    }

    public String getName(){
        return this.Name;
    }

    public String getTelephone(){
        return this.Telephone;
    }

    public int getType(){
        return Type;
    }

    public boolean isReserved(){
        return getType() == 9;
    }

    public boolean isVoid(){return this.Void;}

    @SuppressLint("DefaultLocale")
    public static Comparator<AccountSummary> ASComparator = (o1, o2) -> {
        if ((o1 == null || o1.Name == null) && (o2 == null || o2.Name == null)) return 0;
        if (o1 == null || o1.Name == null) return -1;
        if (o2 == null || o2.Name == null) return 1;

        String name1 = o1.Name.toUpperCase();
        String name2 = o2.Name.toUpperCase();
        if (name1.equals(name2)) return 0;

        return name1.compareTo(name2);
    };
}
