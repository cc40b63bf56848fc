package model;

/**
 * A cloud campaign (see CampaignConfig): its Type (CampaignType) decides the list it goes to,
 * Condition is the minimum amount for a discount campaign or the win point ID for a happy
 * customer one, and Profit is an amount or a percent by ProfitType (CampaignProfitType).
 */
public class Campaign {

    private Long CampaignID;
    private Long CustomerID;
    private String Name;
    private Integer Type;
    private int ProfitType;
    private Double Profit;
    private Long Condition;

    public Long getCampaignID() {
        return CampaignID;
    }

    public String getName() {
        return Name;
    }

    public Integer getType() {
        return Type;
    }

    public int getProfitType() {
        return ProfitType;
    }

    public Double getProfit() {
        return Profit;
    }

    public Long getCondition() {
        return Condition;
    }
}
