/*
 * Stores one staff member's permission flags as ints: any nonzero value grants and 0 denies. Every
 * flag starts at 1, so a fresh object grants everything. The setters store raw ints from the
 * caller, the private is* readers turn each into a boolean, and isGranted(Permission) maps each
 * listed Permission constant onto one reader. isGranted() with no argument asks whether at least
 * one of the sixteen flags used in that switch is on. DoCombine stands apart: neither isGranted
 * method reads it, and only the public isDoCombine exposes it.
 */
package model;

import enums.Permission;

public class StaffPermission
{
    /**
     * TAG is static, so all instances share it. Static fields are never part of default
     * serialization, so transient changes nothing here.
     */
    private static transient String TAG = "StaffPermission";

    /**
     * Each flag is read by testing != 0, so a value of 2 or -1 grants just as 1 does. For example,
     * setTakeVoid(2) still makes isGranted(TAKE_VOID) true.
     */
    private int DoCancel = 1;
    private int DoReturn = 1;
    private int DoGift = 1;
    private int DoReplace = 1;
    private int DoSplit = 1;
    private int DoCombine = 1;
    private int TakeOrder = 1;
    private int TakePayment = 1;
    private int TakeDiscount = 1;
    private int TakeService = 1;
    private int TakeVoid = 1;
    private int SeeOther = 1;
    private int ProcessOther = 1;
    private int SeeReport = 1;
    private int SeeAccount = 1;
    private int SeeStock = 1;
    private int SeeSetting = 1;

    private boolean isDoCancel()
    {
        return DoCancel != 0;
    }
    private boolean isDoGift()
    {
        return DoGift != 0;
    }
    private boolean isDoReplace()
    {
        return DoReplace != 0;
    }
    private boolean isDoReturn()
    {
        return DoReturn != 0;
    }
    private boolean isDoSplit()
    {
        return DoSplit != 0;
    }
    private boolean isProcessOther()
    {
        return ProcessOther != 0;
    }
    private boolean isSeeAccount()
    {
        return SeeAccount != 0;
    }
    private boolean isSeeOther()
    {
        return SeeOther != 0;
    }
    private boolean isSeeReport()
    {
        return SeeReport != 0;
    }
    private boolean isSeeSetting()
    {
        return SeeSetting != 0;
    }
    private boolean isSeeStock()
    {
        return SeeStock != 0;
    }
    private boolean isTakeDiscount()
    {
        return TakeDiscount != 0;
    }
    private boolean isTakeOrder()
    {
        return TakeOrder != 0;
    }
    private boolean isTakePayment()
    {
        return TakePayment != 0;
    }
    private boolean isTakeService()
    {
        return TakeService != 0;
    }
    private boolean isTakeVoid()
    {
        return TakeVoid != 0;
    }

    /**
     * This is the only public reader. DoCombine has no case in isGranted(Permission), so callers
     * read it here directly.
     */
    public boolean isDoCombine()
    {
        return DoCombine != 0;
    }

    /**
     * Returns true for a null permission and for any constant the switch does not list, because
     * control falls out of the switch to the final return true. Only the sixteen listed constants
     * can ever give false.
     */
    public boolean isGranted(Permission permission)
    {
        if ( permission == null ) return true;

        switch ( permission )
        {
            case SEE_REPORTS:
                return isSeeReport();
            case SEE_SETTINGS:
                return isSeeSetting();
            case DO_CANCEL:
                return isDoCancel();
            case DO_RETURN:
                return isDoReturn();
            case DO_GIFT:
                return isDoGift();
            case DO_REPLACE:
                return isDoReplace();
            case DO_SPLIT:
                return isDoSplit();
            case TAKE_DISCOUNT:
                return isTakeDiscount();
            case TAKE_SERVICE:
                return isTakeService();
            case TAKE_PAYMENT:
                return isTakePayment();
            case TAKE_ORDER:
                return isTakeOrder();
            case TAKE_VOID:
                return isTakeVoid();
            case SEE_OTHER:
                return isSeeOther();
            case PROCESS_OTHER:
                return isProcessOther();
            case SEE_ACCOUNT:
                return isSeeAccount();
            case SEE_STOCK:
                return isSeeStock();
        }

        return true;
    }

    /**
     * The setters store the value unchecked: pass 0 to deny, and any other value grants.
     */
    public void setDoCancel(int doCancel)
    {
        DoCancel = doCancel;
    }

    public void setDoCombine(int doCombine)
    {
        DoCombine = doCombine;
    }

    public void setDoGift(int doGift)
    {
        DoGift = doGift;
    }

    public void setDoReplace(int doReplace)
    {
        DoReplace = doReplace;
    }

    public void setDoReturn(int doReturn)
    {
        DoReturn = doReturn;
    }

    public void setDoSplit(int doSplit)
    {
        DoSplit = doSplit;
    }

    public void setProcessOther(int processOther)
    {
        ProcessOther = processOther;
    }

    public void setSeeAccount(int seeAccount)
    {
        SeeAccount = seeAccount;
    }

    public void setSeeOther(int seeOther)
    {
        SeeOther = seeOther;
    }

    public void setSeeReport(int seeReport)
    {
        SeeReport = seeReport;
    }

    public void setSeeSetting(int seeSetting)
    {
        SeeSetting = seeSetting;
    }

    public void setSeeStock(int seeStock)
    {
        SeeStock = seeStock;
    }

    public void setTakeDiscount(int takeDiscount)
    {
        TakeDiscount = takeDiscount;
    }

    public void setTakeOrder(int takeOrder)
    {
        TakeOrder = takeOrder;
    }

    public void setTakePayment(int takePayment)
    {
        TakePayment = takePayment;
    }

    public void setTakeService(int takeService)
    {
        TakeService = takeService;
    }

    public void setTakeVoid(int takeVoid)
    {
        TakeVoid = takeVoid;
    }

    // Check if the item is permitted at least 1
    public boolean isGranted()
    {
        // Returns true at the first nonzero flag, so the order of checks does not change the
        // result. It is false only when all sixteen flags are 0, for example after each of their
        // setters is passed 0, whatever DoCombine holds.
        if ( isSeeSetting() ) return true;
        if ( isSeeReport() ) return true;
        if ( isDoCancel() ) return true;
        if ( isDoReturn() ) return true;
        if ( isDoGift() ) return true;
        if ( isDoReplace() ) return true;
        if ( isDoSplit() ) return true;
        if ( isTakeDiscount() ) return true;
        if ( isTakeService() ) return true;
        if ( isTakePayment() ) return true;
        if ( isTakeOrder()) return true;
        if ( isTakeVoid() ) return true;
        if ( isSeeOther() ) return true;
        if ( isProcessOther() ) return true;
        if ( isSeeAccount() ) return true;
        if ( isSeeStock() ) return true;

        return false;
    }

}
