/*
 * Maps numeric payment codes to payment constants and their display labels. Each constant stores
 * an int code, set once by the private constructor, and the codes fall into bands of ten.
 * GetMainPaymentType folds a detailed code into its band's main constant, while GetPaymentType
 * recovers the exact constant. The menu methods turn a selected Android MenuItem into a constant,
 * getResourceID picks a string resource, and getText resolves that resource through APP.Resource.
 * Comparisons go through the code rather than identity, so the five constants with code -1 match
 * one another.
 */
package enums;

import android.view.MenuItem;

import app.APP;

import com.menulux.pos.R;

import java.util.ArrayList;

/**
 * Codes are banded: 0 cash, 10–19 and 50–59 card banks, 20–23 void and account kinds, 30–39
 * tickets, 40 discount, 70–74 online, 80–81 coupons, 90–97 wallets and 100 EftPos;
 * GetMainPaymentType depends on these bands.
 */
public enum PaymentType {
    /**
     * Each code is written as a byte literal and widened to int by the constructor; every code
     * lies between -1 and 100, inside the byte range, so the casts keep their values.
     */
    Cash((byte) 0),
    CreditCard((byte) 10),
    Garanti((byte) 11),
    Isbank((byte)12),
    Yapikredi((byte)13),
    Akbank((byte)14),
    Finansbank((byte)15),
    Hsbcbank((byte)16),
    Tebbank((byte)17),
    Halkbank((byte)18),
    Ziraat((byte)19),

    /**
     * Void (20) is its own main type, but GetMainPaymentType folds 21–29 into Account, so Personel
     * (22) and Room (23) report Account as their main type.
     */
    Void((byte)20),
    Account((byte)21),
    Personel((byte)22),
    Room((byte)23),

    /**
     * Codes 30–35 are each their own main type, while 36–39 (Bistra to Turkuvaz) fold into Ticket.
     */
    Ticket((byte)30),
    Sodexo((byte)31),
    Multinet((byte)32),
    SetCard((byte)33),
    Metropol((byte)34),
    Paye((byte)35),

    Bistra((byte)36),
    Winwin((byte)37),
    Maxima((byte)38),
    Turkuvaz((byte)39),

    Discount((byte)40),

    Vakifbank((byte)50),
    Sekerbank((byte)51),
    Fortis((byte)52),
    Citibank((byte)53),
    A_Bank((byte)54),
    Denizbank((byte)55),
    Aktifbank((byte)56),
    Albaraka((byte)57),
    TFKB((byte)58),
    Bankasya((byte)59),

    /**
     * Codes 70–74 all fold into Online in GetMainPaymentType.
     */
    Online((byte)70),
    Iyzico((byte)71),
    Payu((byte)72),
    Bkm((byte)73),
    Paycell((byte)74),

    Coupon((byte)80),
    Parapuan((byte)81),

    /**
     * Codes 90–97 fold into Wallet; EftPos at 100 lies outside every band and folds into Cash.
     */
    Wallet((byte)90),
    YSCuzdan((byte)91),
    FastPay((byte)92),
    CepBank((byte)93),
    MetropolCard((byte)94),
    WinwinPOS((byte)95),
    Cek((byte)96),
    EsLab((byte)97),
    EftPos((byte)100),

    /**
     * These five share code -1, so code-based checks cannot tell them apart:
     * Undefined.equals(Exchange) is true through the PaymentType overload. GetPaymentType never
     * returns any of them.
     */
    CashType((byte)-1),
    VoidTypes((byte)-1),
    TicketTypes((byte)-1),
    Undefined((byte)-1),
    Exchange((byte)-1);

    /**
     * Takes an int so the byte literals widen without loss; the code is stored once through
     * setType and is not changed anywhere afterwards.
     */
    private PaymentType(int type)
    {
        this.setType(type);
    }

    /**
     * Code read by getType and compared in equals and the is* checks; constants declared with the
     * same code hold equal values here.
     */
    private int type;



    /**
     * Returns false for null and for six constants (Room, Turkuvaz, Coupon, Wallet, EsLab,
     * EftPos); every other constant, the -1 ones included, gives true. Matching is by constant,
     * not code, so YSCuzdan (91) passes while Wallet (90) does not.
     */
    public static boolean CanBeSave(PaymentType type){
        if(type == null){
            return false;
        }

        switch (type){
            case Room:
            case Turkuvaz:
            case Coupon:
            case Wallet:
            case EsLab:
            case EftPos:{
                return false;
            }

            default:{
                break;
            }
        }

        return true;
    }

    /**
     * Folds a code by range: null and 0–9 give Cash, 10–19 and 50–59 CreditCard, 21–29 Account,
     * 36–39 Ticket, 70–79 Online, 80–89 Coupon, 90–99 Wallet, while 20, 30–35 and 40 map to their
     * own constants. Example: 55 fails every earlier test, then matches 50–59 and returns
     * CreditCard.
     */
    public static PaymentType GetMainPaymentType(Integer value){
        if (value == null){
            return Cash;
        }

        if(value >=0 && value < 10){
            return Cash;
        }

        if(value >=10 && value < 20){
            return CreditCard;
        }

        // value is an Integer, so equals compares it by value against the boxed literal; the range
        // tests unbox it instead.
        if(value.equals(20)){
            return Void;
        }

        if(value >= 21 && value < 30 ){
            return Account;
        }

        if(value.equals(30)){
            return Ticket;
        }

        if(value.equals(31)){
            return Sodexo;
        }

        if(value.equals(32)){
            return Multinet;
        }

        if(value.equals(33)){
            return SetCard;
        }

        if(value.equals(34)){
            return Metropol;
        }

        if(value.equals(35)){
            return Paye;
        }

        if(value >= 36 && value < 40 ){
            return Ticket;
        }

        if(value.equals(40)){
            return Discount;
        }

        if(value >= 50 && value < 60){
            return CreditCard;
        }

        if(value >=70 && value < 80 ){
            return Online;
        }

        if(value >=80 && value < 90 ){
            return Coupon;
        }

        if(value >=90 && value < 100 ){
            return Wallet;
        }

        // Reached for negatives, 41–49, 60–69 and 100 or more, all of which count as Cash.
        return Cash;
    }

    /**
     * Builds a new list of the 14 main codes on every call, so a caller may change it without
     * affecting later calls. The order is the order added, not numeric: it starts 0, 10, 20, 21,
     * and Coupon (80) comes before Online (70).
     */
    public static ArrayList<Integer> GetMainPaymentTypes(){
        ArrayList<Integer> paymentTypes = new ArrayList<>();

        paymentTypes.add(Cash.getType());
        paymentTypes.add(CreditCard.getType());
        paymentTypes.add(Void.getType());
        paymentTypes.add(Account.getType());
        paymentTypes.add(Ticket.getType());
        paymentTypes.add(Sodexo.getType());
        paymentTypes.add(Multinet.getType());
        paymentTypes.add(SetCard.getType());
        paymentTypes.add(Metropol.getType());
        paymentTypes.add(Paye.getType());
        paymentTypes.add(Discount.getType());
        paymentTypes.add(Coupon.getType());
        paymentTypes.add(Online.getType());
        paymentTypes.add(Wallet.getType());

        return paymentTypes;
    }

    /**
     * Inverts the constructor codes exactly for most constants; null and any code without a case
     * return Cash. No case yields CashType, VoidTypes, TicketTypes, Undefined, Exchange, Paycell
     * or Parapuan, so codes -1, 74 and 81 all come back as Cash.
     */
    public static PaymentType GetPaymentType(Integer value){
        if(value == null){
            return Cash;
        }

        switch(value)
        {
            case 0:	{
                return Cash;
            }
            case 10:	{

                return CreditCard;
            }
            case 11:	{

                return Garanti;
            }
            case 12:	{

                return Isbank;
            }
            case 13:	{

                return Yapikredi;
            }
            case 14:	{

                return Akbank;
            }
            case 15:	{

                return Finansbank;
            }
            case 16:	{

                return Hsbcbank;
            }
            case 17:	{

                return Tebbank;
            }
            case 18:	{

                return Halkbank;
            }
            case 19:	{

                return Ziraat;
            }

            case 20:	{
                return Void;
            }
            case 21:	{
                return Account;
            }
            case 22:	{
                return Personel;
            }

            case 23:	{
                return Room;
            }

            case 30:	{
                return Ticket;
            }
            case 31:	{
                return Sodexo;
            }
            case 32:	{
                return Multinet;
            }
            case 33:	{
                return SetCard;
            }
            case 34:	{
                return Metropol;
            }
            case 35:	{
                return Paye;
            }
            case 36:	{
                return Bistra;
            }
            case 37:	{
                return Winwin;
            }
            case 38:	{
                return Maxima;
            }
            case 39:	{
                return Turkuvaz;
            }

            case 40:	{
                return Discount;
            }

            case 50:	{

                return Vakifbank;
            }
            case 51:	{

                return Sekerbank;
            }
            case 52:	{

                return Fortis;
            }
            case 53:	{

                return Citibank;
            }
            case 54:	{

                return A_Bank;
            }
            case 55:	{

                return Denizbank;
            }
            case 56:	{

                return Aktifbank;
            }
            case 57:	{

                return Albaraka;
            }
            case 58:	{

                return TFKB;
            }
            case 59:	{

                return Bankasya;
            }

            case 70:	{
                return Online;
            }

            case 71:	{
                return Iyzico;
            }
            case 72:	{
                return Payu;
            }
            case 73:	{
                return Bkm;
            }

            case 90:	{
                return Wallet;
            }

            case 91:	{
                return YSCuzdan;
            }

            case 92:	{
                return FastPay;
            }

            case 93:	{
                return CepBank;
            }

            case 94:	{
                return MetropolCard;
            }

            case 95:	{
                return WinwinPOS;
            }

            case 96:	{
                return Cek;
            }

            case 97:	{
                return EsLab;
            }

            case 100:	{
                return EftPos;
            }

            // Case order does not matter in a switch, so 80 still maps to Coupon although it is
            // listed after 100.
            case 80:	{
                return Coupon;
            }

            default: {
                return Cash;
            }

        }
    }

    /**
     * Maps the chosen item of a bank-card menu by its resource id; null or an id with no case
     * returns the generic CreditCard. Switching on R.id values compiles only while those ids are
     * constant fields.
     */
    public static PaymentType GetPaymentTypeOfCreditMenu(MenuItem item){
        if(item == null){
            return CreditCard;
        }

        switch(item.getItemId())
        {
            case R.id.garanti_card_item:	{
                return Garanti;
            }
            case R.id.isbank_card_item:	{

                return Isbank;
            }
            case R.id.yapikredi_card_item:	{

                return Yapikredi;
            }
            case R.id.akbank_card_item:	{

                return Akbank;
            }
            case R.id.finansbank_card_item:	{

                return Finansbank;
            }
            case R.id.hsbc_card_item:	{

                return Hsbcbank;
            }
            case R.id.teb_card_item:	{

                return Tebbank;
            }
            case R.id.halkbank_card_item:	{

                return Halkbank;
            }
            case R.id.ziraat_card_item:	{

                return Ziraat;
            }
            case R.id.vakifbank_card_item:	{

                return Vakifbank;
            }
            case R.id.sekerbank_card_item:	{

                return Sekerbank;
            }
            case R.id.fortis_card_item:	{

                return Fortis;
            }
            case R.id.citibank_card_item:	{

                return Citibank;
            }
            case R.id.a_bank_card_item:	{

                return A_Bank;
            }
            case R.id.denizbank_card_item:	{

                return Denizbank;
            }
            case R.id.aktifbank_card_item:	{

                return Aktifbank;
            }
            case R.id.albaraka_card_item:	{

                return Albaraka;
            }
            case R.id.tfkb_card_item:	{

                return TFKB;
            }
            case R.id.bankasya_card_item:	{

                return Bankasya;
            }


            default:{
                return CreditCard;
            }
        }
    }

    /**
     * Same pattern for ticket menus: null, an unmatched id and ticket_item itself all return
     * Ticket.
     */
    public static PaymentType GetPaymentTypeOfTicketMenu(MenuItem item){
        if(item == null){
            return Ticket;
        }

        switch(item.getItemId())
        {
            case R.id.sodexo_item:	{
                return Sodexo;
            }
            case R.id.multinet_item:	{

                return Multinet;
            }
            case R.id.setcard_item:	{

                return SetCard;
            }
            case R.id.metropol_item:	{

                return Metropol;
            }
            case R.id.paye_item:	{

                return Paye;
            }
            case R.id.ticket_item:	{

                return Ticket;
            }
            case R.id.bistra_item:	{

                return Bistra;
            }
            case R.id.winwin_item:	{

                return Winwin;
            }
            case R.id.maxima_item:	{

                return Maxima;
            }
            case R.id.turkuvazcard_item:	{

                return Turkuvaz;
            }

            default:{
                return Ticket;
            }
        }
    }

    /**
     * Converts the code with GetPaymentType and then compares codes, so null and unknown codes
     * behave as Cash: Cash.equals((Integer) null) and Cash.equals(74) are both true, and
     * Garanti.equals(11) is true.
     */
    public boolean equals(Integer paymentType){
        PaymentType otherPayment = PaymentType.GetPaymentType(paymentType);
        return this.equals(otherPayment);
    }
    /**
     * Overloads rather than overrides the final Enum.equals(Object), so Java picks it only when
     * the argument's static type is PaymentType. It compares codes, so the -1 group compares
     * equal, and null gives false.
     */
    public boolean equals(PaymentType otherPayment){

        if(otherPayment == null){
            return false;
        }

        return this.getType() == otherPayment.getType();
    }


    /**
     * Switches on the constant itself, not on its code, so Exchange gets its own label although it
     * shares -1 with Undefined. Some labels are shared: Iyzico, Payu, Bkm and Paycell reuse
     * Online's; YSCuzdan, FastPay, Cek, CepBank and WinwinPOS reuse Wallet's; MetropolCard reuses
     * Metropol's.
     */
    public int getResourceID(){
        switch (this)
        {
            case Cash:	{
                return R.string.cash_uppercase;
            }
            case CreditCard:	{

                return R.string.card_uppercase;
            }
            case Garanti:	{

                return R.string.garanti_uppercase;
            }
            case Isbank:	{

                return R.string.isbank_uppercase;
            }
            case Yapikredi:	{

                return R.string.yapikredi_uppercase;
            }
            case Akbank:	{

                return R.string.akbank_uppercase;
            }
            case Finansbank:	{

                return R.string.finansbank_uppercase;
            }
            case Hsbcbank:	{

                return R.string.hsbcbank_uppercase;
            }
            case Tebbank:	{

                return R.string.tebbank_uppercase;
            }
            case Halkbank:	{

                return R.string.halkbank_uppercase;
            }
            case Ziraat:	{

                return R.string.ziraat_uppercase;
            }
            case Vakifbank:	{

                return R.string.vakifbank_uppercase;
            }
            case Sekerbank:	{

                return R.string.sekerbank_uppercase;
            }
            case Fortis:	{

                return R.string.fortis_uppercase;
            }
            case Citibank:	{

                return R.string.citibank_uppercase;
            }
            case A_Bank:	{

                return R.string.a_bank_uppercase;
            }
            case Denizbank:	{

                return R.string.denizbank_uppercase;
            }
            case Aktifbank:	{

                return R.string.aktifbank_uppercase;
            }
            case Albaraka:	{

                return R.string.albaraka_uppercase;
            }
            case TFKB:	{

                return R.string.tfkb_uppercase;
            }
            case Bankasya:	{

                return R.string.bankasya_uppercase;
            }

            case Void:	{
                return R.string.voiid_uppercase;
            }
            case Account:	{
                return R.string.void_transfering_printer_uppercase;
            }
            case Personel:	{
                return R.string.personnel_uppercase;
            }
            case Room:	{
                return R.string.room_account_uppercase;
            }
            case Ticket:	{
                return R.string.ticket_uppercase;
            }
            case Sodexo:	{
                return R.string.sodexo_uppercase;
            }
            case Multinet:	{
                return R.string.multinet_uppercase;
            }
            case SetCard:	{
                return R.string.setcard_uppercase;
            }
            case Metropol:	{
                return R.string.metropol_uppercase;
            }
            case Paye:	{
                return R.string.paye_uppercase;
            }
            case Winwin:	{
                return R.string.winwin_uppercase;
            }
            case Maxima:	{
                return R.string.maxima_uppercase;
            }
            case Bistra:	{
                return R.string.bistra_uppercase;
            }
            case Turkuvaz:	{
                return R.string.turkuvazcard_uppercase;
            }
            case Online:{
                return R.string.online_uppercase;
            }
            case Discount:	{
                return R.string.discount_uppercase;
            }
            case Exchange:{
                return R.string.currency_capitalize;
            }
            case Coupon:{
                return R.string.coupon_uppercase;
            }
            case Parapuan:{
                return R.string.parapuan_uppercase;
            }

            case Iyzico:{
                return R.string.online_uppercase;
            }
            case Payu:{
                return R.string.online_uppercase;
            }
            case Bkm:{
                return R.string.online_uppercase;
            }
            case Paycell:{
                return R.string.online_uppercase;
            }
            case Wallet:{
                return R.string.wallet_uppercase;
            }
            case MetropolCard:{
                return R.string.metropol_uppercase;
            }
            case EsLab:{
                return R.string.eslab_uppercase;
            }
            case EftPos:{
                return R.string.eft_pos_uppercase;
            }
            case YSCuzdan:
            case FastPay:
            case Cek:
            case CepBank:
            case WinwinPOS:{
                return R.string.wallet_uppercase;
            }

            // Only CashType, VoidTypes, TicketTypes and Undefined get here; -1 is the no-label
            // value that getText, GetText and GetResourceID callers test for.
            default: {
                return -1;
            }
        }
    }

    /**
     * Returns null for constants without a label instead of passing -1 on; otherwise it resolves
     * the id through APP.Resource.
     */
    public String getText() {
        int resourceID = this.getResourceID();
        if(resourceID == -1){
            return null;
        }else{
            return APP.Resource.getString(resourceID);
        }
    }

    /**
     * Null-tolerant form of getText, reached from GetText(int); both a null type and an unlabeled
     * constant give null.
     */
    private static String GetText(PaymentType type) {
        if(type == null){
            return null;
        }
        else{
            int resourceID = type.getResourceID();
            if(resourceID == -1){
                return null;
            }else{
                return APP.Resource.getString(resourceID);
            }
        }
    }

    /**
     * Has no null check, unlike GetResourceID: a null argument throws NullPointerException when
     * getType is called on it.
     */
    public static int GetType(PaymentType paymentType){
        return paymentType.getType();
    }

    /**
     * Returns the same -1 for null as for an unlabeled constant, so a caller cannot tell the two
     * apart from the result.
     */
    public static int GetResourceID(PaymentType paymentType){
        if(paymentType == null){
            return -1;
        }

        return paymentType.getResourceID();
    }

    /**
     * True only for code 40. The code goes through GetPaymentType and the code comparison in
     * equals(PaymentType), so unknown codes become Cash and give false; for example, 41 becomes
     * Cash and returns false.
     */
    public static boolean IsDiscount(Integer payment){
        if(payment == null){
            return false;
        }

        PaymentType paymentType = GetPaymentType(payment);
        if (paymentType == null){
            return false;
        }

        if(paymentType.equals(Discount)){
            return true;
        }

        return false;
    }

    public int getType() {
        return type;
    }

    /**
     * These checks compare codes, so each is true for exactly one code (Room 23, Turkuvaz 39,
     * Coupon 80).
     */
    public boolean isRoomAccountPaymentType() {
        return type == PaymentType.Room.getType();
    }

    public boolean isTurkuvazPaymentType() { return type == PaymentType.Turkuvaz.getType(); }

    public boolean isCouponPaymentType() {
        return type == PaymentType.Coupon.getType();
    }

    /**
     * True for codes 90 and 97 only; the other wallet-band constants, 91–96, return false here.
     */
    public boolean isWalletPaymentType() {
        return type == PaymentType.Wallet.getType() || type == PaymentType.EsLab.getType();
    }

    /**
     * Called only from the constructor; being private, it keeps codes from being changed outside
     * the enum.
     */
    private void setType(int type) {
        this.type = type;
    }

    /**
     * Turns a raw code into a label. The int is boxed for GetPaymentType, which turns unknown
     * codes into Cash, so 45 yields Cash's label. The private GetText(PaymentType) overload is
     * then chosen because the argument's static type is PaymentType.
     */
    public static String GetText(int payment) {
        PaymentType paymentType = GetPaymentType(payment);
        if (paymentType.equals(Undefined)){
            return null;
        }
        else  return GetText(paymentType);
    }
}
