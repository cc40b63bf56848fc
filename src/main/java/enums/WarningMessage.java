/*
 * Pairs a fixed set of warning constants with localized message text. A caller picks a constant
 * and passes it to the static getText, which switches on it to choose an Android string resource
 * id and reads that string through APP.Resource. The constants carry no fields or per-constant
 * data, so the switch is the only link between a constant and its text, and the two must be edited
 * together. Text is fetched anew on every call rather than held in the enum. Constants with no
 * case in the switch come back as null.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

/**
 * Constants take no constructor arguments, so each one's only identity is its name and ordinal.
 * Adding or reordering constants shifts ordinal() and the order of values(). getText stays correct
 * either way, because its cases name constants directly.
 */
public enum WarningMessage {
    /**
     * The declaration order here does not match the order of the cases in getText. A switch on an
     * enum matches by constant, so neither order affects which text is returned.
     */
    AccountBalanceNotEnough,
    AlReadyPaidOrder,
    AlReadyIntegratedOrder,
    CancelOrder,
    CannotCancelIfAPaymentMade,
    CannotGiftIfAPaymentMade,
    CannotGiveBackIfAPaymentMade,
    CannotSplitIfAPaymentMade,
    CannotSplitIfServiceCharge,
    CannotMergeDifferentProducts,
    ChangeOrderStatus,
    CheckYourPrinterSettings,
    CloseOrder,
    ContinueOrder,
    /**
     * The ten ConErrFor constants, from here through ConErrForCancelOrder, have no case in
     * getText. getText therefore returns null for each of them through its default branch, and any
     * caller that displays the result must allow for null.
     */
    ConErrForGiftItem,
    ConErrForReturnItem,
    ConErrForCanceItem,
    ConErrForPackageItem,
    ConErrForSplitItem,
    ConErrForSendOrder,
    ConErrForCombineOrder,
    ConErrForGiftOrder,
    ConErrForReturnOrder,
    ConErrForCancelOrder,
    ConnectionError,
    /**
     * ConnectionErrorOnPrintOrder has no case in getText and yields null, unlike ConnectionError
     * just above it.
     */
    ConnectionErrorOnPrintOrder,
    /**
     * Each of the three DiscountedProductNoAuthority constants reads its own resource key,
     * separate from the NoAuthorityToDoGift, NoAuthorityToDoCancel and NoAuthorityToDoReturn keys.
     * The two groups can therefore show different text for the same action.
     */
    DiscountedProductNoAuthorityToDoGift,
    DiscountedProductNoAuthorityToDoCancel,
    DiscountedProductNoAuthorityToDoReturn,
    DoNotOperationDuringReplace,
    EmptyOrder,
    EmptyOrderCanNotReplace,
    /**
     * As a case label in getText, Error means this constant, because enum switch labels are always
     * constant names of the switched type. In type positions, the simple name Error still means
     * java.lang.Error.
     */
    Error,
    HaveToUpdateSalesPoint,
    InputError,
    InputInvoiceNumberError,
    LockedSessionNoProcess,
    ModifiedOrderReplaceFail,
    NewOrder,
    NoItemsSelected,
    NoNotification,
    NewOrderReplaceFail,
    /**
     * NoAuthority is the general case. Each NoAuthorityTo constant that follows maps to its own
     * key in getText, so a caller can state which permission is missing.
     */
    NoAuthority,
    NoAuthorityToSeeReports,
    NoAuthorityToSeeAccounts,
    NoAuthorityToSeeStocks,
    NoAuthorityToSeeSettings,
    NoAuthorityToDoCancel,
    NoAuthorityToDoReplace,
    NoAuthorityToDoSplit,
    NoAuthorityToTakeDiscount,
    NoAuthorityToTakeService,
    NoAuthorityToTakeVoid,
    NoAuthorityToTakePayment,
    NoAuthorityToTakeOrder,
    NoAuthorityToSeeOther,
    NoAuthorityToProcessOther,
    NoAuthorityToDoReturn,
    NoAuthorityToDoGift,
    /**
     * In getText this constant reads the warning_no_selected_package_table key, so its resource
     * name differs from the constant name. When tracing its text, search by the constant rather
     * than by the key.
     */
    NoAvailablePackageTable,
    NoFeatureGroup,
    NoOpenOrderOnThisTable,
    NoOrderReplaceFail,
    NotReservedTable,
    NotReservedRoom,
    /**
     * Declared among the No constants, but its case is the last one in getText, just before
     * default.
     */
    NoFoodServedWithoutOrder,
    NoSelectedGiftItem,
    NoSelectedCancelItem,
    NoSelectedEditItem,
    NoSelectedEditDeliveredItem,
    NoSelectedReturnOrder,
    NoSelectedGiftOrder,
    NoSelectedCancelOrder,
    NoSelectedReturnItem,
    NoSelectedPackageItem,
    NoSelectedSplitItem,
    NoSelectedPaymentItem,
    NoSelectedCommentItem,
    NoSelectedRequestItem,
    NoSelectedTableForReplace,
    NoSelectedTableForOrder,
    NoSelectedTableForNamedCheck,
    NoSelectedTableForPayment,
    NoSelectedSessionForOrder,
    NoSelectedSessionForPayment,
    NoSelectedSessionForCourier,
    NoSelectedSessionForPrint,
    /**
     * No case in getText handles this constant, so it yields null.
     */
    NoSelectedRequestForPrint,
    NoSelectedOrderForCombine,
    NoSelectedOrderForPayment,
    NoSelectedOrderForPrint,
    NoSelectedAccountForDiscount,
    NoSelectedAccountForAccountPayment,
    NoSelectedAccountForVoidPayment,
    NoSelectedDiscountForAccount,
    /**
     * No case in getText handles this constant, so it yields null.
     */
    NoServiceCancelDiscount,
    /**
     * Each of the three NotRead constants covers one currency and reads its own key. A further
     * currency needs both a new constant and a new case, or getText returns null for it.
     */
    NotReadUSD,
    NotReadGBP,
    NotReadEUR,
    NotHaveSalePoint,
    OperationFailed,
    PaymentNotEnough,
    PaymentOverFlow,
    PrintErrorOnLaserPrinter,
    PrintFailNoOrder,
    PaidOrderReplaceFail,
    RegisterOrderSessionSplit,
    ReplaceTableButLocked,
    ReplaceTableButPackage,
    /**
     * The SelectedModifiedOrder constants cover only gift, cancel and return. The
     * SelectedModifiedItem constants below them also cover add, package, split and payment, and
     * each constant reads its own key.
     */
    SelectedModifiedOrderForGift,
    SelectedModifiedOrderForCancel,
    SelectedModifiedOrderForReturn,
    SelectedModifiedItemForAdd,
    SelectedModifiedItemForGift,
    SelectedModifiedItemForCancel,
    SelectedModifiedItemForReturn,
    SelectedModifiedItemForPackage,
    SelectedModifiedItemForSplit,
    SelectedModifiedItemForPayment,
    SelectedPaidItemNotModify,
    SelectedPaidItemForGift,
    SelectedPaidItemForCancel,
    SelectedPaidItemForReturn,
    SelectedPaidItemForSplit,
    SessionSplitButDiscount,
    SessionMergeButDiscount,
    ShouldSelectLeastTwoItem,
    /**
     * Reads the same key as NoSelectedOrderForPayment in getText, so both constants show identical
     * text.
     */
    ShouldSelectOneOrderForPayment,
    ShouldSelectOneOrderForShow,
    UnSupportedOperation,
    /**
     * The WarningOtherPayment constants read keys named for the payment method that cannot be
     * combined with another payment. These keys do not carry the warning_ prefix that most keys
     * here use, so search the string resources by the exact key shown in getText.
     */
    WarningOtherPaymentEftPos,
    WarningOtherPaymentVoid,
    WarningOtherPaymentWallet,
    WarningOtherPaymentDiscount,
    WarningCashRegisterTsmMode,
    WarningServiceButDiscount,
    /**
     * The three WarningEcrPayment constants read cash_register_ keys, not warning_ keys. This
     * covers success as well as failure, even though every constant here is a warning.
     */
    WarningEcrPaymentSucessful,
    WarningEcrPaymentFailed,
    WarningEcrPaymentNotSupported,
    WarningCheckLockAfterPrint,
    WarningServiceChargedAndDiscountedOrder,
    /**
     * WarningAmountIncrease reads select_add_product_to_basket and WarningNotReadQR reads
     * eslab_qr_code_invalid, so neither key resembles its constant's name.
     */
    WarningAmountIncrease,
    WarningNotReadQR,
    WarningCashRegisterNotSupportAllPayments,
    /**
     * The semicolon after the last constant ends the constant list. It is required because the
     * enum body continues with a method.
     */
    ZReportIsNotAvailable;

    /**
     * Returns the message text for warningMessage by switching on it and reading the matching
     * string resource through APP.Resource. For example, getText(EmptyOrder) reads
     * R.string.warning_empty_order. Because the method is static and takes the constant as an
     * argument, a call reads WarningMessage.getText(x).
     */
    public static String getText(WarningMessage warningMessage) {
        // Passing null throws NullPointerException here, because a switch on an enum reads the
        // constant before any case is tested; neither a case nor default can catch it.
        switch (warningMessage)
        {
            // Each case returns immediately, so no case falls through into the next. A new case
            // must also end in a return, or execution runs on into the following case.
            case AccountBalanceNotEnough:
                return APP.Resource.getString(R.string.warning_account_balance_is_not_enough);
            case AlReadyPaidOrder:
                return APP.Resource.getString(R.string.warning_already_paid_order);
            case AlReadyIntegratedOrder:
                return APP.Resource.getString(R.string.warning_already_integrates_order);
            // Cases appear in a different order from the declarations; here ContinueOrder comes
            // before CancelOrder. A constant without a case is therefore hard to spot by scanning,
            // and javac reports no error for one because enum switch statements need not be
            // exhaustive.
            case ContinueOrder:
                return APP.Resource.getString(R.string.warning_continue_order);
            case CancelOrder:
                return APP.Resource.getString(R.string.warning_cancel_order);
            case CannotCancelIfAPaymentMade:
                return APP.Resource.getString(R.string.warning_can_not_cancel_if_payment_made);
            case CannotGiftIfAPaymentMade:
                return APP.Resource.getString(R.string.warning_can_not_gift_if_payment_made);
            case CannotGiveBackIfAPaymentMade:
                return APP.Resource.getString(R.string.warning_can_not_give_back_if_payment_made);
            case CannotSplitIfAPaymentMade:
                return APP.Resource.getString(R.string.warning_can_not_split_if_payment_made);
            case CannotSplitIfServiceCharge:
                return APP.Resource.getString(R.string.warning_can_not_split_if_service_charge);
            case CannotMergeDifferentProducts:
                return APP.Resource.getString(R.string.warning_can_not_merge_different_products);
            // ChangeOrderStatus and CheckYourPrinterSettings read _sentence keys instead of
            // warning_ keys, so a key's prefix does not reveal which constant uses it.
            case ChangeOrderStatus:
                return APP.Resource.getString(R.string.change_order_status_sentence);
            case CheckYourPrinterSettings:
                return APP.Resource.getString(R.string.check_your_printer_settings_sentence);
            case CloseOrder:
                return APP.Resource.getString(R.string.warning_close_order);
            // Reads connection_error_capitalize, a key outside the warning_ naming used by most
            // cases.
            case ConnectionError:
                return APP.Resource.getString(R.string.connection_error_capitalize);
            case DiscountedProductNoAuthorityToDoCancel:
                return APP.Resource.getString(R.string.warning_discounted_product_no_authority_to_do_cancel);
            case DiscountedProductNoAuthorityToDoReturn:
                return APP.Resource.getString(R.string.warning_discounted_product_no_authority_to_do_return);
            case DiscountedProductNoAuthorityToDoGift:
                return APP.Resource.getString(R.string.warning_discounted_product_no_authority_to_do_gift);
            case DoNotOperationDuringReplace:
                return APP.Resource.getString(R.string.warning_do_not_operation_during_replace);
            case EmptyOrder:
                return APP.Resource.getString(R.string.warning_empty_order);
            case EmptyOrderCanNotReplace:
                return APP.Resource.getString(R.string.warning_empty_order_can_not_replace);
            case Error:
                return APP.Resource.getString(R.string.warning_error);
            case HaveToUpdateSalesPoint:
                return APP.Resource.getString(R.string.warning_update_sale_point);
            case InputError:
                return APP.Resource.getString(R.string.incorrect_entry_sentense);
            case InputInvoiceNumberError:
                return APP.Resource.getString(R.string.invoice_number_cannot_be_empty_sentense);
            case LockedSessionNoProcess:
                return APP.Resource.getString(R.string.no_action_can_be_performed_in_locked_session_sentense);
            case ModifiedOrderReplaceFail:
                return APP.Resource.getString(R.string.warning_replace_fail_modified_order);
            case NewOrder:
                return APP.Resource.getString(R.string.warning_new_order);
            case NewOrderReplaceFail:
                return APP.Resource.getString(R.string.warning_replace_fail_new_order);
            case NoAuthorityToDoGift:
                return APP.Resource.getString(R.string.warning_no_authority_to_do_gift);
            case NoAvailablePackageTable:
                return APP.Resource.getString(R.string.warning_no_selected_package_table);
            case NoOpenOrderOnThisTable:
                return APP.Resource.getString(R.string.warning_no_open_order_on_this_table);
            case NoAuthority:
                return APP.Resource.getString(R.string.warning_no_authority);
            case NoAuthorityToSeeReports:
                return APP.Resource.getString(R.string.warning_no_authority_to_see_reports);
            case NoAuthorityToSeeAccounts:
                return APP.Resource.getString(R.string.warning_no_authority_to_see_accounts);
            case NoAuthorityToSeeStocks:
                return APP.Resource.getString(R.string.warning_no_authority_to_see_stocks);
            case NoAuthorityToSeeSettings:
                return APP.Resource.getString(R.string.warning_no_authority_to_see_settings);
            case NoAuthorityToDoCancel:
                return APP.Resource.getString(R.string.warning_no_authority_to_do_cancel);
            case NoAuthorityToDoReturn:
                return APP.Resource.getString(R.string.warning_no_authority_to_do_return);
            case NoAuthorityToDoReplace:
                return APP.Resource.getString(R.string.warning_no_authority_to_do_replace);
            case NoAuthorityToDoSplit:
                return APP.Resource.getString(R.string.warning_no_authority_to_do_split);
            case NoAuthorityToTakeDiscount:
                return APP.Resource.getString(R.string.warning_no_authority_to_take_discount);
            case NoAuthorityToTakeService:
                return APP.Resource.getString(R.string.warning_no_authority_to_take_service);
            case NoAuthorityToTakeVoid:
                return APP.Resource.getString(R.string.warning_no_authority_to_take_void);
            case NoAuthorityToTakePayment:
                return APP.Resource.getString(R.string.warning_no_authority_to_take_payment);
            case NoAuthorityToTakeOrder:
                return APP.Resource.getString(R.string.warning_no_authority_to_take_order);
            case NoAuthorityToSeeOther:
                return APP.Resource.getString(R.string.warning_no_authority_to_see_other);
            case NoAuthorityToProcessOther:
                return APP.Resource.getString(R.string.warning_no_authority_to_process_other);
            case NoFeatureGroup:
                return APP.Resource.getString(R.string.warning_no_feature_group);
            case NoItemsSelected:
                return APP.Resource.getString(R.string.warning_no_item_selected);
            case NoNotification:
                return APP.Resource.getString(R.string.warning_no_notification);
            case NoOrderReplaceFail:
                return APP.Resource.getString(R.string.warning_replace_fail_no_order);
            case NoSelectedReturnOrder:
                return APP.Resource.getString(R.string.warning_no_selected_return_item);
            case NoSelectedCancelOrder:
                return APP.Resource.getString(R.string.warning_no_selected_cancel_order);
            case NoSelectedGiftOrder:
                return  APP.Resource.getString(R.string.warning_no_selected_gift_order);
            case NoSelectedGiftItem:
                return APP.Resource.getString(R.string.warning_no_selected_gift_item);
            case NoSelectedCancelItem:
                return APP.Resource.getString(R.string.warning_no_selected_cancel_item);
            case NoSelectedReturnItem:
                return APP.Resource.getString(R.string.warning_no_selected_return_item);
            case NoSelectedPackageItem:
                return APP.Resource.getString(R.string.warning_no_selected_package_item);
            case NoSelectedSplitItem:
                return APP.Resource.getString(R.string.warning_no_selected_split_item);
            case NoSelectedPaymentItem:
                return APP.Resource.getString(R.string.warning_no_selected_payment_item);
            case NoSelectedEditItem:
                return APP.Resource.getString(R.string.warning_no_selected_edit_item);
            case NoSelectedEditDeliveredItem:
                return APP.Resource.getString(R.string.warning_no_selected_delivered_item);
            case NoSelectedCommentItem:
                return APP.Resource.getString(R.string.warning_no_selected_comment_item);
            case NoSelectedRequestItem:
                return APP.Resource.getString(R.string.warning_no_selected_edit_item);
            case NoSelectedTableForReplace:
                return APP.Resource.getString(R.string.warning_no_selected_table_for_replace);
            case NoSelectedTableForOrder:
                return APP.Resource.getString(R.string.warning_no_selected_table_for_order);
            case NoSelectedTableForNamedCheck:
                return APP.Resource.getString(R.string.warning_no_selected_table_for_named_check);
            case NoSelectedTableForPayment:
                return APP.Resource.getString(R.string.warning_no_selected_table_for_payment);
            case NoSelectedOrderForCombine:
                return APP.Resource.getString(R.string.warning_no_selected_order_for_combine);
            case NoSelectedOrderForPayment:
                return APP.Resource.getString(R.string.warning_no_selected_order_for_payment);
            case NoSelectedOrderForPrint:
                return APP.Resource.getString(R.string.warning_no_selected_order_for_print);
            case NoSelectedSessionForOrder:
                return APP.Resource.getString(R.string.warning_no_selected_session_for_order);
            case NoSelectedSessionForPayment:
                return APP.Resource.getString(R.string.warning_no_selected_session_for_payment);
            case NoSelectedSessionForCourier:
                return APP.Resource.getString(R.string.warning_no_selected_session_for_courier);
            case NoSelectedSessionForPrint:
                return APP.Resource.getString(R.string.warning_no_selected_session_for_print);
            case NoSelectedAccountForDiscount:
                return APP.Resource.getString(R.string.warning_no_selected_account_for_discount);
            case NoSelectedDiscountForAccount:
                return APP.Resource.getString(R.string.warning_no_selected_discount_for_account);
            case NoSelectedAccountForAccountPayment:
                return APP.Resource.getString(R.string.warning_no_selected_account_for_payment);
            case NoSelectedAccountForVoidPayment:
                return APP.Resource.getString(R.string.warning_no_selected_account_for_void);
            case NotReadUSD:
                return APP.Resource.getString(R.string.warning_not_read_usd);
            case NotReadGBP:
                return APP.Resource.getString(R.string.warning_not_read_gbp);
            case NotReadEUR:
                return APP.Resource.getString(R.string.warning_not_read_eur);
            case NotHaveSalePoint:
                return APP.Resource.getString(R.string.warning_not_have_sale_point);
            case NotReservedTable:
                return APP.Resource.getString(R.string.warning_not_reserved_table);
            case NotReservedRoom:
                return APP.Resource.getString(R.string.warning_not_reserved_room);
            case OperationFailed:
                return APP.Resource.getString(R.string.operation_fail_sentence);
            case PaidOrderReplaceFail:
                return APP.Resource.getString(R.string.warning_replace_fail_paid_order);
            case PaymentNotEnough:
                return APP.Resource.getString(R.string.warning_payment_not_enough);
            case PaymentOverFlow:
                return APP.Resource.getString(R.string.warning_payment_over_flow_order);
            case PrintFailNoOrder:
                return APP.Resource.getString(R.string.warning_print_fail_no_order);
            case PrintErrorOnLaserPrinter:
                return APP.Resource.getString(R.string.warning_no_print_error_laser_printer);
            case RegisterOrderSessionSplit:
                return APP.Resource.getString(R.string.warning_register_session_for_split);
            case ReplaceTableButLocked:
                return APP.Resource.getString(R.string.warning_replace_table_but_locked);
            case ReplaceTableButPackage:
                // ReplaceTableButPackage reads cant_replace_order_at_package_mode_capitalize,
                // whose name differs from the constant's.
                return APP.Resource.getString(R.string.cant_replace_order_at_package_mode_capitalize);
            case SelectedModifiedOrderForGift:
                return APP.Resource.getString(R.string.warning_selected_modified_order_for_gift);
            case SelectedModifiedOrderForCancel:
                return APP.Resource.getString(R.string.warning_selected_modified_order_for_cancel);
            case SelectedModifiedOrderForReturn:
                return APP.Resource.getString(R.string.warning_selected_modified_order_for_return);
            case SelectedModifiedItemForAdd:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_add);
            case SelectedModifiedItemForGift:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_gift);
            case SelectedModifiedItemForCancel:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_cancel);
            case SelectedModifiedItemForReturn:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_return);
            case SelectedModifiedItemForPackage:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_package);
            case SelectedModifiedItemForSplit:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_split);
            case SelectedModifiedItemForPayment:
                return APP.Resource.getString(R.string.warning_selected_modified_item_for_payment);
            case SelectedPaidItemNotModify:
                return APP.Resource.getString(R.string.warning_selected_paid_item_not_modif);
            case SelectedPaidItemForGift:
                return APP.Resource.getString(R.string.warning_selected_paid_item_for_gift);
            case SelectedPaidItemForCancel:
                return APP.Resource.getString(R.string.warning_selected_paid_item_for_cancel);
            case SelectedPaidItemForReturn:
                return APP.Resource.getString(R.string.warning_selected_paid_item_for_return);
            case SelectedPaidItemForSplit:
                return APP.Resource.getString(R.string.warning_selected_paid_item_for_split);
            case SessionSplitButDiscount:
                return APP.Resource.getString(R.string.session_split_but_discount_sentence);
            case SessionMergeButDiscount:
                return APP.Resource.getString(R.string.session_merge_but_discount_sentence);
            case ShouldSelectLeastTwoItem:
                return APP.Resource.getString(R.string.warning_should_select_least_two_item);
            // Same key as the NoSelectedOrderForPayment case above, so the text for both constants
            // changes together.
            case ShouldSelectOneOrderForPayment:
                return APP.Resource.getString(R.string.warning_no_selected_order_for_payment);
            case ShouldSelectOneOrderForShow:
                return APP.Resource.getString(R.string.warning_no_selected_order_for_show);
            case UnSupportedOperation:
                return APP.Resource.getString(R.string.unsupported_operation_sentense);
            case WarningOtherPaymentDiscount:
                return APP.Resource.getString(R.string.discount_cannot_be_used_with_another_payment_sentence);
            case WarningOtherPaymentEftPos:
                return APP.Resource.getString(R.string.eft_pos_cannot_be_used_with_another_payment_sentense);
            case WarningOtherPaymentVoid:
                return APP.Resource.getString(R.string.void_cannot_be_used_with_another_payment_sentence);
            case WarningOtherPaymentWallet:
                return APP.Resource.getString(R.string.wallet_cannot_be_used_with_another_payment_sentence);
            case WarningCashRegisterTsmMode:
                return APP.Resource.getString(R.string.eft_pos_tsm_mode_is_not_enabled_sentense);
            case WarningServiceButDiscount:
                return APP.Resource.getString(R.string.warning_service_but_discount);
            case WarningEcrPaymentSucessful:
                return APP.Resource.getString(R.string.cash_register_operation_successful_sentence);
            case WarningEcrPaymentFailed:
                return APP.Resource.getString(R.string.cash_register_operation_failed_sentence);
            case WarningEcrPaymentNotSupported:
                return APP.Resource.getString(R.string.cash_register_not_support_payment_type_sentence);
            case WarningCheckLockAfterPrint:
                return APP.Resource.getString(R.string.check_lock_after_print_warning_sentence);
            // The key select_add_product_to_basket bears no resemblance to the constant name, so
            // trace it from here rather than by searching for the name.
            case WarningAmountIncrease:
                return APP.Resource.getString(R.string.select_add_product_to_basket);
            case WarningNotReadQR:
                return APP.Resource.getString(R.string.eslab_qr_code_invalid);
            case WarningServiceChargedAndDiscountedOrder:
                return APP.Resource.getString(R.string.warning_product_cannot_be_added_discounted_and_service_charged_order);
            case WarningCashRegisterNotSupportAllPayments:
                return APP.Resource.getString(R.string.warning_cash_register_not_support_all_payments);
            // Reads z_report_not_avaliable_capitalize; use the key exactly as spelled when looking
            // it up.
            case ZReportIsNotAvailable:
                return APP.Resource.getString(R.string.z_report_not_avaliable_capitalize);
            // Declared among the No constants but handled last. Its position in the switch has no
            // effect on the result.
            case NoFoodServedWithoutOrder:
                return APP.Resource.getString(R.string.no_food_served_without_order);
            // Reached only by constants without a case above: the ten ConErrFor constants,
            // ConnectionErrorOnPrintOrder, NoSelectedRequestForPrint and NoServiceCancelDiscount.
            // It returns null rather than throwing, so a constant without a case shows up as a
            // null message at the caller, not as an exception here.
            default:
                return null;
        }
    }
}
