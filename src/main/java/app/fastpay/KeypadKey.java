/*
 * Maps each keypad key to the single character it types. getLabel returns that character as a
 * one-character string, which the keypad handlers append to the amount.
 */
package app.fastpay;

/**
 * 快速支付使用的键盘按钮定义
 */

public enum KeypadKey {
    Button_0('0'),
    Button_1('1'),
    Button_2('2'),
    Button_3('3'),
    Button_4('4'),
    Button_5('5'),
    Button_6('6'),
    Button_7('7'),
    Button_8('8'),
    Button_9('9'),
    Button_DOT('.'),
    Button_NA(' ')
    ;

    private char value;

    KeypadKey(char value) {
        setValue(value);
    }

    private void setValue(char value) {
        this.value = value;
    }

    public String getLabel() {
        return String.valueOf(value);
    }
}
