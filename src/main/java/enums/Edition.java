/*
 * Lists the three product editions, each with a stored integer code, and resolves each edition to
 * localized uppercase labels through APP.Resource string lookups. getValue() returns the code and
 * getValue(int) turns a code back into a constant, so codes 0 to 2 round-trip.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum Edition {

    STANDART(0),PROFESSIONAL(1),ENTERPRISE(2);

    /**
     * Package-private code, set once by the constructor: 0, 1 and 2 in declaration order.
     */
    int value;

    private Edition(int value)
    {
        this.value=value;
    }

    public String getEdition()
    {
        switch (this){
            case STANDART:
                return APP.Resource.getString(R.string.standard_edition_uppercase);

            case PROFESSIONAL:
                return APP.Resource.getString(R.string.professional_edition_uppercase);

            case ENTERPRISE:
                return APP.Resource.getString(R.string.enterprise_edition_uppercase);
            default:
                return APP.Resource.getString(R.string.standard_edition_uppercase);
        }
    }
    public String getName()
    {
        switch (this){
            case STANDART:
                return APP.Resource.getString(R.string.standard_uppercase);

            case PROFESSIONAL:
                return APP.Resource.getString(R.string.professional_uppercase);

            case ENTERPRISE:
                return APP.Resource.getString(R.string.enterprise_uppercase);
            default:
                return APP.Resource.getString(R.string.standard_uppercase);

        }
    }

    public int getValue()
    {
        return this.value;
    }

    /**
     * Any code other than 0, 1 or 2, such as -1 or 3, falls back to STANDART instead of failing.
     */
    public static Edition getValue(int value)
    {
        switch (value){
            case 0:
                return Edition.STANDART;

            case 1:
                return Edition.PROFESSIONAL;

            case 2:
                return Edition.ENTERPRISE;

            default:
                return Edition.STANDART;
        }
    }


}
