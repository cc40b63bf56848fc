package enums;

public enum FunctionFlag {
    PARAMLOAD(0x01),       // Parametre Yükleme 0x01
    ZREPORT(0x02),         // Z Raporu 0x02
    XREPORT(0x03),         // X Raporu 0x03
    MALIRAPOR(0x04),       // Mali Rapor 0x04
    EKURAPOR(0x05),        // E-KU Raporu 0x05
    RESETDEPARTMENTS(0x60),//Departmanları Sıfırla     0x60
    RESETPLU(0x61),        //PLU (Ürünleri) Sıfırla     0x61
    RESTART(0x62),         // Cihaz Yeniden Başlat    0x62
    UNDEFINED(-1);         // Undefined function flag

    private int type;
    FunctionFlag(int value){
        type=value;
    }
    /**
     * A null code and any code not listed, such as 0x06 or 0x5F, both return UNDEFINED. The result
     * is therefore never null, and callers need no null check on it.
     */
    public static FunctionFlag getFunctionFlag(Integer typeCode){
        if(typeCode==null) return FunctionFlag.UNDEFINED;
        switch (typeCode) {
            case 0x01:
                return FunctionFlag.PARAMLOAD;
            case 0x02:
                return FunctionFlag.ZREPORT;
            case 0x03:
                return FunctionFlag.XREPORT;
            case 0x04:
                return FunctionFlag.MALIRAPOR;
            case 0x05:
                return FunctionFlag.EKURAPOR;
            case 0x60:
                return FunctionFlag.RESETDEPARTMENTS;
            case 0x61:
                return FunctionFlag.RESETPLU;
            case 0x62:
                return FunctionFlag.RESTART;
            default:
                return FunctionFlag.UNDEFINED;
        }
    }

    /**
     * Returns the code given to the constructor. UNDEFINED gives -1, which getFunctionFlag maps
     * back to UNDEFINED, so every constant survives a round trip through its code.
     */
    public int getType() {
        return type;
    }
}
