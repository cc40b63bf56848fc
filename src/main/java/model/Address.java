/*
 * Plain data holder for one address record, built on BaseModel, holding city, country, district,
 * street, postcode, name, type and several coded fields. Each setter stores its argument and each
 * getter returns the stored value, with no validation or conversion.
 */
package model;

@SuppressWarnings("unused")
public class Address extends BaseModel{
    private String City;
    private String Country;
    private String District;
    private String HASC;
    private String ISO;
    private String ISO2;
    private String Language;
    /**
     * Level is a primitive int, so an address whose level is never set reads as 0, while all other
     * fields stay null until set.
     */
    private int Level;
    private String Name;
    /**
     * Spelled Postcode here while Account uses PostCode, so code that copies between the two must
     * map the names by hand.
     */
    private String Postcode;
    /**
     * Range, Type and the other text fields are stored as given; nothing here checks their format
     * or content.
     */
    private String Range;
    private String STAT;
    private String Street;
    private String Type;

//Setters*****************************************************************************************
    public void setCity(String value){
        this.City = value;
    }

    public void setCountry(String value){
        this.Country = value;
    }

    public void setDistrict(String value){
        this.District = value;
    }

    public void setHASC(String value){
        this.HASC = value;
    }

    public void setISO(String value){
        this.ISO = value;
    }

    public void setISO2(String value){
        this.ISO2 = value;
    }

    public void setLanguage(String value){
        this.Language = value;
    }

    /**
     * Any int is accepted, including zero and negatives.
     */
    public void setLevel(int value){
        this.Level = value;
    }

    public void setName(String value){
        this.Name = value;
    }

    public void setPostcode(String value){
        this.Postcode = value;
    }

    public void setRange(String value){
        this.Range = value;
    }

    public void setSTAT(String value){
        this.STAT = value;
    }

    public void setStreet(String value){
        this.Street = value;
    }

    public void setType(String value){
        this.Type = value;
    }

//Getters*****************************************************************************************
    public String getCity(){
        return this.City;
    }

    public String getCountry(){
        return this.Country;
    }

    public String getDistrict(){
        return this.District;
    }

    public String getHASC(){
        return this.HASC;
    }

    public String getISO(){
        return this.ISO;
    }

    public String getISO2(){
        return this.ISO2;
    }

    public String getLanguage(){
        return this.Language;
    }

    public int getLevel(){
        return this.Level;
    }

    public String getName(){
        return this.Name;
    }

    public String getPostcode(){
        return this.Postcode;
    }

    public String getRange(){
        return this.Range;
    }

    public String getSTAT(){
        return this.STAT;
    }

    public String getStreet(){
        return this.Street;
    }

    public String getType(){
        return this.Type;
    }


}
