/*
 * Runs a native OCR engine over a card image, given as a file path or a byte array, and returns
 * the result as a JiazInfo holding a status code and, on success, the raw result bytes. getJZInfo
 * calls getIdCardInfo, which may first check the device, then reads the license asset, starts the
 * engine, calls recognizing and closes the engine. recognizing decodes the image through
 * ImageEngine and loads it into the engine. It then runs recognition, copies the result buffer
 * and, for byte input, saves the whole image and a head crop before freeing fields and the image.
 * The native handles live in instance fields shared by these steps, so calls must run in this
 * order: startBCR, loadImageMem, doImageBCR, then the field reads, then the frees.
 */
package com.torvilio.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.telephony.TelephonyManager;

import com.ym.idcard.reg.NativeOcrJz;
import com.torvilio.manager.StringManager;
import com.torvilio.vo.JiazInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OcrEngine {
	private static final int MIN_WIDTH_LIMIT = 1024;
	private static final int MIN_HEIGHT_LIMIT = 720;
	
	public static final int RECOGN_OK = 1;
	private static final int RECOGN_NONE = 0;
	public static final int RECOGN_BLUR = 3;
	public static final int RECOGN_TIME_OUT = 7; //超时
	private static final int RECOGN_CANCEL = -1;
	public static final int RECOGN_FAIL = -2;
	private static final int RECOGN_IMEI_ERROR = 5; // IMEI不符：
	private static final int RECOGN_FAIL_CDMA = 6; // 手机不是CDMA
	
	public static final int RECOGN_ENGINE_INIT_ERROR = 9; //引擎初始化失败
	public static final int RECOGN_OCRMSG_ERROR = 8; //ocrMsg错误
	public static final int RECOGN_ENGINE_NUMBER_OUT = 10; //识别引擎超出使用数量
	public static final int RECOGN_LOCAL_TIME_OUT = 11; //本地time读取超时
	public static final int RECOGN_NUMBER_TO_CRETAE_FAILED=12; //识别次数创建失败
	public static final int RECOGN_TIME_TO_CRETAE_FAILED=13; //本地time创建失败
	
	public static final int RECOGN_LANGUAGE = 4; 
	
	private static final int OCR_LAN_NIL = 0;
	private static final int OCR_LAN_ENGLISH = 1;
	private static final int OCR_LAN_CHINESE_SIMPLE = 2;
	private static final int OCR_LAN_EUROPEAN = 3;
	private static final int OCR_LAN_RUSSIAN = 4;
	private static final int OCR_LAN_JAPAN = 6;
	private static final int OCR_LAN_CENTEURO = 7;
	private static final int OCR_LAN_CHINESE_TRADITIONAL = 21;
	
	private static final int OCR_CODE_NIL = 0;	
	private static final int OCR_CODE_GB = 1;	
	private static final int OCR_CODE_B5 = 2;	
	private static final int OCR_CODE_GB2B5 = 3;	
	
	private static final int BIDC_NON = 0x00000000;
	private static final int BIDC_NAME = 0x00000001;	
	// id
	private static final int IDC_NAME_CH = 0x00000002;	
	private static final int IDC_CARDNO = 0x00000003;	
	private static final int IDC_SEX = 0x00000004;		
	private static final int IDC_BIRTHDAY = 0x00000005;	
	private static final int IDC_ADDRESS = 0x00000006;	
	private static final int IDC_COUNTRY = 0x0000000A;	
	private static final int IDC_VALID_PERIOD = 0x00000009;	
	
	private static final int IDC_ISSUE_DATE = 0x00000008;	
	// 驾驶
	private static final int IDC_FILENO = 0x00000010;	
	private static final int IDC_DRIVING_TYPE = 0x0000000D;	
	private static final int IDC_REGISTER_DATE = 0x0000000E;	
	private static final int IDC_RECORD = 0x00000011;	
	
	/**
	 * Each one-element array is an out-parameter that the native calls fill. The matching pEngine,
	 * pImage and pField hold a copy of that handle, and zero means no handle.
	 */
	protected long[] ppEngine = null;
	protected long[] ppImage = null;
	protected long[] ppField = null;
	
	protected long pEngine = 0;
	protected long pImage = 0;
	protected long pField = 0;	
	
	protected NativeOcrJz mNativeOcr = null;	
	protected boolean mBeCancel = false;
		
	/**
	 * Static, so doCancel reaches every instance. It is reset at the start of each getIdCardInfo
	 * and only read by the blur check in recognizing.
	 */
	private static boolean OPT_CANCEL = false;
	
	public OcrEngine() {		
		
		ppEngine = new long[1];	
		ppImage = new long[1];
		ppField = new long[1];
		
		mNativeOcr = new NativeOcrJz();		
	}
	
	/**
	 * Only drops references and zeroes two handles; nothing is closed or freed in native code
	 * here, so closeBCR and freeImage must already have run.
	 */
	public void finalize() {
		ppEngine = null;
		ppImage = null;
		ppField = null;	
		
		mNativeOcr = null;		
		pEngine = 0;
		pImage = 0;
	}
	
	/**
	 * Both overloads pass homePath before ocrMem, each converted to ASCII. The engine handle is
	 * copied only on RECOGN_OK, so after a failure pEngine keeps its old value.
	 */
	private int startBCR(String ocrMem, String homePath, int option, byte[] ocrLicMem) {		
		int nReturn = mNativeOcr.startBCR(ppEngine, StringManager.convertUnicodeToAscii(homePath), StringManager.convertUnicodeToAscii(ocrMem), option, ocrLicMem);		
		if (RECOGN_OK == nReturn) {
			pEngine = ppEngine[0];	
		}		
		return nReturn;
	}
	private int startBCR(String ocrMem, String homePath, int option, byte[] ocrLicMem,Context context) {		
		int nReturn = mNativeOcr.startBCR(ppEngine, StringManager.convertUnicodeToAscii(homePath), StringManager.convertUnicodeToAscii(ocrMem), option, ocrLicMem, context);
		
		if (RECOGN_OK == nReturn) {
			pEngine = ppEngine[0];	
		}		
		return nReturn;
	}
	
	/**
	 * Zeroing both copies afterwards makes setProgressFunc, which checks pEngine, a no-op until
	 * the engine is started again.
	 */
	private void closeBCR() {
		if (null == ppEngine) {
			return;
		}
		if (null == mNativeOcr) {
			return;
		}		
		mNativeOcr.closeBCR(ppEngine);
		ppEngine[0] = 0;
		pEngine = 0;
	}
		
	/**
	 * Needs pEngine from a successful startBCR. Returns false for a zero pointer or when the
	 * native load gives back 0; on success pImage and ppImage[0] hold the same handle.
	 */
	private boolean loadImageMem(long memPtr, int bufWidth, int bufHeight, int bufType) {		
		if (0 == memPtr) {
			return false;
		}		
		pImage = mNativeOcr.loadImageMem(pEngine, memPtr, bufWidth, bufHeight, bufType);
		if (0 == pImage) {
			return false;        
		}		
		ppImage[0] = pImage;
		return true;
	}
	
	/**
	 * mBeCancel is cleared first so that a cancel from an earlier run is not reported again. On
	 * RECOGN_OK the first result field is kept in pField, which the field getters and freeBFields
	 * then use.
	 */
	private boolean doImageBCR() {
		mBeCancel = false;		
		//  调用OCR
		mNativeOcr.setoption(pEngine, StringManager.convertToUnicode("-fmt"), null);		
		int bcrRet = mNativeOcr.doImageBCR(pEngine, pImage, ppField);
		if (RECOGN_OK == bcrRet) {
			pField = ppField[0];
			return true;
		}		
		// 返回 3 表示识别被取消
		if (3 == bcrRet) {
			mBeCancel = true;
		}
		return false;
	}
	
	private boolean isCancel() {
		
		return mBeCancel;
	}
	
	private void freeImage() {
		if (null == mNativeOcr) {
			return;
		}
		
  		mNativeOcr.freeImage(pEngine, ppImage);
		ppImage[0] = 0;
		pImage = 0;		
	}
	
	private void freeBFields() {
		if (null == mNativeOcr) {
			return;
		}
		
		mNativeOcr.freeBField(pEngine, ppField[0], 0);
		ppField[0] = 0;
		pField = 0;
	}
	
	/**
	 * True only when imageChecking returns 2; any other value, or no native object, counts as not
	 * blurred.
	 */
	private boolean isBlurImage() {
		if (null == mNativeOcr) {
			return false;
		}
		
		if (2 == mNativeOcr.imageChecking(pEngine, pImage, 0)) {
			return true;
		}		
		return false;
	}
	
	private int getFieldId() {
		return mNativeOcr.getFieldId(pField);
	}
	
	/**
	 * Reads at most 256 bytes of the current field. With OCR_CODE_GB2B5 the bytes are converted in
	 * place and decoded as Big5; any other code decodes them as GBK.
	 */
	private String getFieldText(int nFieldCode) {		
		byte[] szField = new byte[256];
		mNativeOcr.getFieldText(pField, szField, szField.length);
		if (OCR_CODE_GB2B5 == nFieldCode) {
			// GB 转 Big5
			mNativeOcr.codeConvert(pEngine, szField, nFieldCode);
			return StringManager.convertBig5ToUnicode(szField);
		}
		//GBKtoUnicode
		return StringManager.convertGbkToUnicode(szField);
		
	}
	
	private Rect getFieldRect() {
		Rect rc = new Rect();		
		int[] rect4 = new int[4];
		
		// The native call fills the array as left, top, right, bottom, and the Rect copies it in
		// that order.
		mNativeOcr.getFieldRect(pField, rect4);		
		rc.left = rect4[0];
		rc.top = rect4[1];
		rc.right = rect4[2];
		rc.bottom = rect4[3];		
		return rc;
	}
	
	/**
	 * Fields form a chain: each getNextField moves pField on until it becomes 0, which isFieldEnd
	 * reports as the end.
	 */
	private void getNextField() {
		if (isFieldEnd()) {
			return;
		}		
		pField = mNativeOcr.getNextField(pField);
	}
	
	private boolean isFieldEnd() {
		if (0 == pField) {
			return true;
		}
		return false;
	}	
	
	private void setProgressFunc(boolean bEnabled) {
		if (0 == pEngine) {
			return;
		}
		if (null == mNativeOcr) {
			return;
		}
		mNativeOcr.setProgressFunc(pEngine, bEnabled);
	}		
	
	/**
	 * Sets the shared static flag; it has effect only until the next getIdCardInfo resets it.
	 */
	public static void doCancel() {
		OPT_CANCEL = true;
	}
	
	public JiazInfo getJZInfo(Context context, String filePath) throws IOException {
		
		return getIdCardInfo(context, OCR_LAN_CHINESE_SIMPLE, filePath);	//简体 	
		
	}
	
	/**
	 * strLicense is used as the output path for the whole image and headimgpath as the output path
	 * for the head crop; an empty string or null skips that save.
	 */
	public JiazInfo getJZInfo(Context context, byte[] data, String strLicense,String headimgpath) {
	return getIdCardInfo(context, OCR_LAN_CHINESE_SIMPLE, data, null,strLicense,headimgpath);	//简体 	
	}
	
	
	
	/**
	 * Returns early with status 5 or 6 when a device check fails. Otherwise the engine is started
	 * with nCode as its option, and code picks the text conversion: nCode 2 (simplified) gives
	 * OCR_CODE_GB, and only 21 gives OCR_CODE_GB2B5.
	 */
	private JiazInfo getIdCardInfo(Context context, int nCode, String filePath) throws IOException{
		JiazInfo jzInfo = new JiazInfo();
		// IMEI验证
		if(checkImei){
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String IMEI =   telephonyManager.getDeviceId();
		//判断IMEI是否存在于IMEI池中
		if (showImei(IMEI)) {// 判断IMEI是否存在预置list中，有则识别，无则直接返回结果
		} else {
			jzInfo.setYMrecognState(RECOGN_IMEI_ERROR);
			return jzInfo;
		}
		}
		
		//判断CDMA是否支持
		if (checkCDMA && !checkCDMA(context)) {
			jzInfo.setYMrecognState(RECOGN_FAIL_CDMA);
			return jzInfo;
		}
		
		int code = nCode == OCR_LAN_CHINESE_TRADITIONAL ? OCR_CODE_GB2B5 : OCR_CODE_GB;
		// Clears any earlier doCancel so it cannot suppress the blur check of this run.
		OPT_CANCEL = false; // 复位继续标志		
 
		// The license is read with a single read into a fixed 256-byte buffer, so at most 256
		// bytes reach startBCR.
		byte[] licMem = new byte[256];
		AssetManager am = context.getAssets();
		
		String licenseName = "license.info";
		
		InputStream in;
		try {
			
			in = am.open(licenseName);
			in.read(licMem);
			in.close();
		} catch (IOException e) {

		}
		
		int colonNo = startBCR("", "", nCode, licMem,context);
		// closeBCR is called only on this branch, since the engine exists only after RECOGN_OK. A
		// null filePath closes the engine at once and returns a JiazInfo with no state set.
		if (RECOGN_OK == colonNo) {    
			if (null != filePath) {
				// 开始识别
				jzInfo = recognizing(filePath, false, code);
			}			
			closeBCR();			
		} else if (colonNo == RECOGN_LOCAL_TIME_OUT){
			jzInfo.setYMrecognState(RECOGN_LOCAL_TIME_OUT);
		}else if (colonNo == RECOGN_OCRMSG_ERROR){
			jzInfo.setYMrecognState(colonNo);
		}
		else if (colonNo == RECOGN_ENGINE_INIT_ERROR){
			jzInfo.setYMrecognState(colonNo);
		}
		else if (colonNo == RECOGN_ENGINE_NUMBER_OUT){
			jzInfo.setYMrecognState(colonNo);
		}
		else if (colonNo == 200){
			jzInfo.setYMrecognState(8);
		}
		else if (colonNo == 100){
			jzInfo.setYMrecognState(RECOGN_LOCAL_TIME_OUT);
		}
		else{
			jzInfo.setYMrecognState(colonNo);
		}
		
		return jzInfo;
	}
	/**
	 * Same checks and start-up as the path version, but recognizes a byte array and passes the two
	 * output paths on to recognizing.
	 */
	private JiazInfo getIdCardInfo(Context context, int nCode, byte[] data,byte[] reserved,String strLicense,String headimgpath) {
		JiazInfo jzInfo = new JiazInfo();
		if(checkImei){
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String IMEI =  telephonyManager.getDeviceId();
		//判断IMEI是否存在于IMEI池中
		if (showImei(IMEI)) {// 判断IMEI是否存在预置list中，有则识别，无则直接返回结果
		} else {
			jzInfo.setYMrecognState(RECOGN_IMEI_ERROR);
			return jzInfo;
		}
		}
		
		//判断CDMA是否支持
		if (checkCDMA && !checkCDMA(context)) {
			jzInfo.setYMrecognState(RECOGN_FAIL_CDMA);
			return jzInfo;
		}
		
		int code = nCode == OCR_LAN_CHINESE_TRADITIONAL ? OCR_CODE_GB2B5 : OCR_CODE_GB;
		OPT_CANCEL = false; // 复位继续标志		
 
		byte[] licMem = new byte[256];
		AssetManager am = context.getAssets();
		
		String licenseName = "license.info";
		
		InputStream in;
		try {
			
			in = am.open(licenseName);
			in.read(licMem);
			in.close();
		} catch (IOException e) {

		}
		
		int colonNo = startBCR("", "", nCode, licMem,context);
		if (RECOGN_OK == colonNo) {   
			if (null != data) {
				// 开始识别
				jzInfo = recognizing(data, false, code,strLicense,headimgpath);
			}			
			closeBCR();			
		} else if (colonNo == RECOGN_LOCAL_TIME_OUT){
			jzInfo.setYMrecognState(RECOGN_LOCAL_TIME_OUT);
		}else if (colonNo == RECOGN_OCRMSG_ERROR){
			jzInfo.setYMrecognState(colonNo);
		}
		else if (colonNo == RECOGN_ENGINE_INIT_ERROR){
			jzInfo.setYMrecognState(colonNo);
		}
		else if (colonNo == RECOGN_ENGINE_NUMBER_OUT){
			jzInfo.setYMrecognState(colonNo);
		}
		else if (colonNo == 200){
			jzInfo.setYMrecognState(8);
		}
		else if (colonNo == 100){
			jzInfo.setYMrecognState(RECOGN_LOCAL_TIME_OUT);
		}
		else{
			jzInfo.setYMrecognState(colonNo);
		}
		
		return jzInfo;
	}
	

	/**
	 * Filled lazily by whichever of the IMEI check or checkCDMA runs first, then reused.
	 */
	private TelephonyManager telephonyManager = null;	
	private List<String> list = new ArrayList<String>();
	private boolean checkImei = false;//默认不判断IMEI
	private boolean checkCDMA = false;//默认不判断CDMA
	// 判断该IMEI是否存在预置list中
	private boolean showImei(String IMEI) {
		list.add("860486020187290");
		list.add("860173019034341");
		list.add("356380052217276");
		list.add("356380052217284");
		list.add("356394051387741");
		list.add("356394051387758");
		list.add("867591010180784");
		list.add("862059010072380");
		list.add("356380052316136");
		list.add("356380052366396");
		list.add("356380053266404");
		list.add("356394052367163");
		list.add("356394052367171");
		list.add("862059010051301");
		list.add("356394052361448");
		list.add("356394052361455");
		list.add("356394051320460");
		list.add("356394051320478");
		Iterator<String> iter = list.iterator();
		while (iter.hasNext()) {
			if (IMEI.equals(iter.next().toString())) {
				return true;
			}
		}

		return false;
	}
	// 判断是否是CDMA手机
	private boolean checkCDMA(Context context){
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA){
			return true;
		}else{
			return false;			
		}
	}

		//内部方法，识别图片
		private JiazInfo recognizing(String filePath, boolean isBlur, int code) {
			JiazInfo jzInfo = new JiazInfo();
			
			boolean bInitRet = false;
			
			ImageEngine imgEngine = new ImageEngine();
			bInitRet = imgEngine.init(1, 90);
			if (bInitRet) {
				bInitRet = imgEngine.load(filePath);
			}
			
			if (false == bInitRet) {
				return jzInfo;
			}
			
			int bufWidth = imgEngine.getWidth();
			int bufHeight = imgEngine.getHeight();
			int bufType = imgEngine.getComponent();	
			
			long recMem = imgEngine.getDataEx();
			boolean isLeoaded = loadImageMem(recMem, bufWidth, bufHeight, bufType);
			// The ImageEngine is finalized explicitly once its buffer has been handed to
			// loadImageMem.
			imgEngine.finalize();
			
			if (false == isLeoaded) {
				return jzInfo;
			}
			// isBlur 为 true 时进行模糊图片判断
			if (isBlur && isBlurImage() && !OPT_CANCEL) {
				freeImage(); // 图片模糊时先释放图片资源，再返回结果
				jzInfo.setYMrecognState(RECOGN_BLUR);
				return jzInfo;
			}
			if (doImageBCR()) {
				
				// The result buffer holds 10 KB. Only a return of 1 sets RECOGN_OK with the bytes;
				// any other value leaves the state unset even though recognition ran.
				byte[] result = new byte[1024*10];
				int len = GetResult(result);
				if(len==1){
					jzInfo.setCharInfo(result);
					jzInfo.setYMrecognState(RECOGN_OK);
				}
				
				// Fields are freed in every branch before freeImage, so pField is 0 again before
				// the image is freed.
				freeBFields();

			}else if (isCancel()) { // 识别被取消
				jzInfo.setYMrecognState(RECOGN_CANCEL);
				freeBFields();

			} else { // fail
				jzInfo.setYMrecognState(RECOGN_FAIL);
				freeBFields();

			}
			// 释放图片资源
			freeImage();		
			return jzInfo;
		}

		//内部方法，识别图片
		private JiazInfo recognizing(byte[] filePath, boolean isBlur, int code,String strLicense,String headimgpath) {
			JiazInfo jzInfo = new JiazInfo();
			boolean bInitRet = false;
			
			ImageEngine imgEngine = new ImageEngine();
			bInitRet = imgEngine.init(1, 90);
			if (bInitRet) {
				bInitRet = imgEngine.load(filePath);
			}
			
			if (false == bInitRet) {
				return jzInfo;
			}
			
			int bufWidth = imgEngine.getWidth();
			int bufHeight = imgEngine.getHeight();
			int bufType = imgEngine.getComponent();	
			long recMem = imgEngine.getDataEx();
			boolean isLeoaded = loadImageMem(recMem, bufWidth, bufHeight, bufType);
			imgEngine.finalize();
			
			if (false == isLeoaded) {
				return jzInfo;
			}
			// isBlur 为 true 时进行模糊图片判断
			if (isBlur && isBlurImage() && !OPT_CANCEL) {
				freeImage(); // 图片模糊时先释放图片资源，再返回结果
				jzInfo.setYMrecognState(RECOGN_BLUR);
				return jzInfo;
			}
			if (doImageBCR()) {
				
				byte[] result = new byte[1024*10];
				int len = GetResult(result);
				if(len==1){
					jzInfo.setCharInfo(result);
					jzInfo.setYMrecognState(RECOGN_OK);
				}
				// A rect of (0, 0, width, height) copies the whole loaded image; that copy is
				// saved only when strLicense is non-empty.
				long img = dupImageOnly(new Rect(0, 0, bufWidth, bufHeight));
				// 保存整张图片
				if (null != strLicense && strLicense.length() > 0)
				saveImg(img,strLicense);
				// 传入头像路径时截取并保存头像图片
				if (null != headimgpath &&  headimgpath.length()>0) {
					// The head rectangle is read from the current pField, so this must happen
					// before freeBFields. A second full copy is then cropped to that rectangle and
					// saved to headimgpath.
					int[] headimgrect=getheadImgRect();
					long head = getheadImg(
							dupImageOnly(new Rect(0, 0, bufWidth,bufHeight)),
							headimgrect);
					
					saveImg(head,headimgpath);
				}
					
				freeBFields();

			
			} else if (isCancel()) { // 识别被取消
				jzInfo.setYMrecognState(RECOGN_CANCEL);
				freeBFields();

			}
			// 释放图片资源
			freeImage();		
			return jzInfo;
		}
		
	/**
	 * Fills a 1024-byte buffer and decodes all of it as GBK. If that charset is unsupported, the
	 * exception text is returned instead.
	 */
	public String getLicense(){
		byte[] lic = new byte[1024];
		mNativeOcr.LicenseStr(lic);
		try {
			return new String(lic,"gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return e.toString();
		}
	}
	
	/**
	 * recognizing treats a return of 1 as success; the engine and field array come from the
	 * current run.
	 */
	public int GetResult(byte[] result){
		return mNativeOcr.GetOcrResultJSON(pEngine, ppField,result);
		
	}
	
	public void getheadImg(String headimgpath){
		if(null != mNativeOcr){
			// The path is turned into a NUL-terminated GBK byte array by adding a placeholder
			// character and overwriting its byte. For example, "a.jpg" becomes the 6 bytes of
			// "a.jpg0", and the last byte is set to 0.
			StringBuffer sBuf = new StringBuffer(headimgpath);
			sBuf.append('0');
			byte[] o2 = null;
			try {
				o2 = sBuf.toString().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			o2[o2.length-1]='\0';
			
			mNativeOcr.getheadImg(pImage,pField,o2);
			
			
		}
	}
	
	/**
	 * Uses the same NUL-terminated GBK path conversion as getheadImg and writes the image handle
	 * through the engine.
	 */
	public void saveImg(long img,String headimgpath){
		if(null != mNativeOcr){
			StringBuffer sBuf = new StringBuffer(headimgpath);
			sBuf.append('0');
			byte[] o2 = null;
			try {
				o2 = sBuf.toString().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			o2[o2.length-1]='\0';
			mNativeOcr.SaveImage(pEngine, img, o2);
		}
	}
	
	/**
	 * A null rc copies with an all-zero rect array. The -1 result for a missing native object is
	 * reached only when rc is non-null.
	 */
	public long dupImageOnly(Rect rc) {
		
		if (null == rc) {	
			return mNativeOcr.DupImage(pImage, new int[4]);
		}		
		if (null == mNativeOcr) {
			return -1;
		}		
		
		
		int[] rect = new int[4];
		rect[0] = rc.left;
		rect[1] = rc.top;
		rect[2] = rc.right;
		rect[3] = rc.bottom;
		
		long img = mNativeOcr.DupImage(pImage, rect);
		
		return img;
	}
		
	/**
	 * Returns an all-zero rectangle when there is no native object; otherwise the array is filled
	 * from the current field as left, top, right, bottom.
	 */
	public int[] getheadImgRect(){
		int[] headimgrect=new int[4];
		if(null != mNativeOcr){
			mNativeOcr.getheadImgRect(pField,headimgrect);
			
			
		}
		
		return headimgrect;
	}
	
		/**
		 * Crops by passing the rectangle array straight to DupImage on the given image, and
		 * returns -1 when there is no native object.
		 */
		public long getheadImg(long img , int[] headimgrect){
			
			if(null != mNativeOcr){
				long headimg=-1;
				
				headimg = mNativeOcr.DupImage(img, headimgrect);
				
				return headimg;
			}
		return -1;
	}
}
