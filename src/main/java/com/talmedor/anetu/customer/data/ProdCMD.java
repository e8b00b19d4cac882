package com.talmedor.anetu.customer.data;

/**
 * Builds command strings whose text must stay exactly as written.
 */
public class ProdCMD {
    public static String requestVoiceRecording(int second) {
        // Example: second 10 gives ...RecordTimePeriod:10,RecordQuality:1.
        return String.format("OrderRecording8804_bsj=RecordCommad:1,RecordTimePeriod:%d,RecordQuality:1", second);
    }

    public static String setMode(int mode) {
        return "OrderSeting8013_bsj=BackTime:" + mode;
    }

    public static String refreshLocation() {
        return "PositionInfoQuery";
    }
}
