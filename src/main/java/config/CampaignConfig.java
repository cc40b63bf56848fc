/*
 * Holds campaigns loaded from the preferences JSON under the CAMPAIGNCONFIG key and sorts them by
 * type into discount, happy-customer and win-point lists. The singleton's constructor loads the
 * stored array at once, and setCampaigns replaces the lists and stores the new array.
 * getDiscountPrice picks a campaign for a sale amount and records it, with the discount it
 * computed, as the current campaign for later reads. The typed lists stay null until an array has
 * been loaded, so their getters can return null.
 */
package config;

import app.APP;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.CampaignProfitType;
import enums.CampaignType;
import enums.FeatureKey;

import java.util.ArrayList;

import model.Campaign;

import utility.AppUtils;

public class CampaignConfig
{
    private static final String TAG = "CampaignConfig";

    private static CampaignConfig campaignConfig;
    private ArrayList<Campaign> campaigns;                     // All of them
    private ArrayList<Campaign> discountCampaigns;
    private ArrayList<Campaign> happyCustomerCampaigns;
    private ArrayList<Campaign> winPointCampaigns;

    /**
     * Set by getDiscountPrice or setCurrentCampaign, and never reset when a later call finds no
     * match.
     */
    private Campaign currentCampaign;              // Current Active Campaign
    private double currentCampaignDiscount;                     // Last Campaign Discount amount

    private CampaignConfig()
    {
        initConfig();
    }

    public static CampaignConfig GetInstance() {
        if (campaignConfig == null)
        {
            campaignConfig = new CampaignConfig();
        }
        return campaignConfig;
    }

    private void deleteConfig()
    {
        APP.Preferences.edit().remove(FeatureKey.CAMPAIGNCONFIG.name()).apply();
    }

    /**
     * Init all campaigns - not considering which one is active now.
     */
    private void initCampaigns()
    {
        Campaign[] campaignsServer = readCampaigns();
        if (campaignsServer == null)
        {
            return;
        }
        initCampaigns(campaignsServer);
    }

    private void initConfig()
    {
        initCampaigns();
    }

    /**
     * The class of an empty Campaign[] tells Gson the target type; Gson returns null for a null
     * string, so nothing stored means initCampaigns loads nothing.
     */
    private Campaign[] readCampaigns() {
        String configStr = APP.Preferences.getString(FeatureKey.CAMPAIGNCONFIG.name(),null);
        Campaign[] emptyArray = new Campaign[0];
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(configStr,emptyArray.getClass());
    }

    private void saveCampaigns(Campaign[] campaignArray)
    {
        Gson gson = new Gson();
        String configStr = gson.toJson(campaignArray);
        APP.Preferences.edit().putString(FeatureKey.CAMPAIGNCONFIG.name(), configStr).apply();
    }

    /**
     * The lists are created only inside initCampaigns(Campaign[]), so calling this before any
     * array was loaded throws NullPointerException.
     */
    public void clearCampaigns()
    {
        campaigns.clear();
        discountCampaigns.clear();
        winPointCampaigns.clear();
        happyCustomerCampaigns.clear();
    }

    /**
     * Drops only the full list and the stored JSON; the typed lists and the current campaign keep
     * their contents, while isCampaignsAvailable turns false so getDiscountPrice returns 0.
     */
    public void clearConfig()
    {
        campaigns = null;
        deleteConfig();
    }

    // GETTERS SETTERS

    public ArrayList<Campaign> getCampaigns()
    {
        return campaigns;
    }

    public Campaign getCurrentCampaign()
    {
        return currentCampaign;
    }

    public double getCurrentCampaignDiscount() { return currentCampaignDiscount; }

    public ArrayList<Campaign> getDiscountCampaigns()
    {
        return discountCampaigns;
    }

    /**
     * Happy-customer campaigns are tried first, then the discount campaigns in stored order.
     * Win-point campaigns play no part here, and when nothing matches the current campaign and
     * discount are left from the previous call.
     */
    public double getDiscountPrice(double amount, long idWPoint)
    {
        double price;
        if (amount <= 0 || idWPoint <= 0)  return 0;

        if (!isCampaignsAvailable()) return 0;

        // First Win Point
        Long wPointID = idWPoint % 10000;
        ArrayList<Campaign> list = getHappyCustomerCampaigns();
        if (list != null && list.size() > 0)
        {
            for (Campaign c : list)
            {
                if (wPointID.equals(c.getCondition()))
                {
                    price = getDiscountPrice(c,amount);
                    // Caps the happy-customer discount at the amount, so a fixed 50 off an amount
                    // of 30 gives 30; the discount-campaign branch below has no such cap.
                    if (price > amount)
                    {
                        price = amount;
                    }
                    setCurrentCampaign(c);
                    setCurrentCampaignDiscount(price);

                    return price;
                }
            }
        }

        list = getDiscountCampaigns();
        if (list != null && list.size() > 0)
        {
            for (Campaign c: list)
            {
                // The list is not sorted by threshold, so with conditions 100 then 50 an amount of
                // 120 takes the first campaign, whose condition is 100.
                if (amount >= c.getCondition())
                {
                    price = getDiscountPrice(c,amount);

                    setCurrentCampaign(c);
                    setCurrentCampaignDiscount(price);

                    // Just return the first active one
                    return price;
                }
            }
        }
        return 0;
    }

    public ArrayList<Campaign> getHappyCustomerCampaigns() {
        return happyCustomerCampaigns;
    }

    public ArrayList<Campaign> getWinPointCampaigns() {
        return winPointCampaigns;
    }

    public boolean isCampaignsAvailable()
    {
        if (campaigns == null)
        {
            return false;
        }
        if (campaigns.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Stores the raw array, including entries that initCampaigns skipped.
     */
    public void setCampaigns(Campaign[] campaigns)
    {
        if (campaigns == null)
        {
            return;
        }
        initCampaigns(campaigns);
        saveCampaigns(campaigns);
    }

    public void setCurrentCampaign(Campaign campaign)
    {
        currentCampaign = campaign;
    }

    public void setCurrentCampaignDiscount(double discount) { currentCampaignDiscount = discount; }

    /**
     * Keeps only entries with an ID and a type; a type outside the three cases is kept only in the
     * full list.
     */
    private void initCampaigns(Campaign[] campaignArray)
    {
        if (campaignArray == null)
        {
            return;
        }

        if (campaigns == null)                  campaigns = new ArrayList<>();
        if (discountCampaigns == null)          discountCampaigns = new ArrayList<>();
        if (happyCustomerCampaigns == null) happyCustomerCampaigns = new ArrayList<>();
        if (winPointCampaigns == null)          winPointCampaigns = new ArrayList<>();

        // Wipe old Data
        clearCampaigns();

        for (Campaign c: campaignArray)
        {
            if (c == null || c.getCampaignID() == null || c.getType() == null)
            {
                continue;
            }

            campaigns.add(c);

            // Lets add each type of campaigns into associated list
            switch (CampaignType.getCampaignTypeText(c.getType()))
            {
                case DISCOUNT:
                    discountCampaigns.add(c);
                    break;
                case HAPPY_CUSTOMER:
                    happyCustomerCampaigns.add(c);
                    break;
                case WINPOINT:
                    winPointCampaigns.add(c);
                    break;
            }
        }
    }

    /**
     *  This is Private method, that calculates actual discount
     * @param campaign -  any campaign
     * @param priceInput - input price the discount is calculated from
     * @return discount, either the campaign's total profit or its percent of the input price
     */
    private double getDiscountPrice(Campaign campaign, double priceInput)
    {
        double discount;

        // Which Type
        switch (CampaignProfitType.getCampaignProfitTypeText(campaign.getProfitType()))
        {
            case TOTAL:
                // longValue() drops the fraction of the profit in both branches, so a total profit
                // of 12.9 gives 12 off.
                discount = campaign.getProfit().longValue();
                break;
            case PERCENT:
                // For example price 250 at profit 15 gives 3750, times 0.01 gives 37.5, then
                // rounded to cents.
                discount = priceInput * campaign.getProfit().longValue();
                discount = discount * 0.01;
                discount = AppUtils.roundToCents(discount);
                break;
            default:
                // An unrecognized profit type gives no discount.
                discount = 0;
        }
        return discount;
    }
}
