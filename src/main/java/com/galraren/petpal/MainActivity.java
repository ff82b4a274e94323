/*
 * Shows one tracked pet's tag: a draggable ruler sets a distance threshold, footprints show the
 * current signal level, and their sum picks a far, near or lost status image. ServiceBLE posts
 * MAIN_UPDATE to mHandler, which reads signal and connection state from the KeyPalDevice and
 * redraws through setRssiView, setDistanceStatusView and checkBattery. A disconnect also reloads
 * stored data and pushes a notification. mIsNotInterrupt is the shared in-range flag:
 * animationPlay draws only while it is true, and setDistanceStatusView flips it so sound and
 * animation change only on a transition. setServiceBLE must run before onCreate, and most state
 * sits in static fields that outlive one activity instance.
 */
package com.galraren.petpal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galraren.petpal.model.DeviceDataBase;
import com.altelix.AnimationSpeed;
import com.altelix.AnimatorControl;
import com.altelix.FrameImageAnimator;

import java.util.Map;
import java.util.Set;

public class MainActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener {

	/** 更新 MainUI **/
	public final static int MAIN_UPDATE = 199;

	/** 找尋動物訊息 **/
	private static KeyPalDevice mKeyPalDevice;

	/** 當前藍芽 Service **/
	private static ServiceBLE mServiceBLE;
	
	/** 當前Activity **/
	private static Activity mActivity;

	/** 是否處於 onPause 狀態 **/
	public static boolean mIsOnPause = false;

	/**
	 * Horizontal delta of the latest ACTION_MOVE: the touch X minus lastMove_x.
	 */
	private static float moveDistance_x;

	/** 上一次移動的 Position **/
	private static float lastMove_x = -1;

	/** 總共移動的距離 **/
	private static float totalTranslate_x = 0;

	/** graduation Pointer **/
	private static int currentGraduationPointer;

	/**
	 * True while the pet counts as in range. onCreate sets it from the signal, mHandler raises it
	 * when the level exceeds the device threshold, and a disconnect or lost reading lowers it;
	 * animationPlay and onClick branch on it.
	 */
	private static boolean mIsNotInterrupt;

	/** 圖片 graduation **/
	private static int graduation_1 = R.drawable.ic_graduation_1;

	private static int graduation_2 = R.drawable.ic_graduation_2;

	private static int graduation_3 = R.drawable.ic_graduation_3;

	private static int graduation_4 = R.drawable.ic_graduation_4;

	/** 傳送資料給 Fragment **/
	public static final int UPDATE_UI_ANIMAL = 11;

	/**
	 * Sent for a photo pet; animationPlay then shows the stored photo instead of frames.
	 */
	public static final int UPDATE_UI_OTHER = 12;

	/** 相片框 **/
	private ImageView mImageViewPhotoFrame;

	/**
	 * Overlay shown over the photo only when a photo pet is lost.
	 */
	private ImageView mImageViewPhotoLostFrame;

	/** DB **/
	private DeviceDataBase mDataBase;

	/** 丟入資料 **/
	private static PetPal mPetPal = null;

	/** 寵物代號 **/
	private static String mAddress = "";

	/** 圖形動畫 **/
	private FrameImageAnimator mImageViewAnim;

	/** 動畫控制 **/
	private AnimatorControl mAnimatorControl;

	/** 顯示相片圖片 **/
	private ImageView mImageViewPhoto;

	/** 顯示拖曳圖片 **/
	private ImageView mImageViewRssiPointer;

	/** 顯示狀態圖片 **/
	private ImageView mImageViewDistanceStatus;

	/**
	 * Battery-low animation taken from mImageViewDistanceStatus's image drawable.
	 */
	private AnimationDrawable mAnimationDrawableBattery;

	/**
	 * One fragment instance reused for every click; onClick swaps it into frameLayout and adds the
	 * transaction to the back stack.
	 */
	private Fragment mFragment = new PlaceholderFragment();

	/** rssi Pointer **/
	private static int currentFootPrintPointer = 0;

	/**
	 * Footprint images used by setRssiView in reverse: level 1 shows footprint_6 and level 6 shows
	 * footprint_1.
	 */
	private static int footprint_1 = R.drawable.ic_footprint_1;

	private static int footprint_2 = R.drawable.ic_footprint_2;

	private static int footprint_3 = R.drawable.ic_footprint_3;

	private static int footprint_4 = R.drawable.ic_footprint_4;

	private static int footprint_5 = R.drawable.ic_footprint_5;

	private static int footprint_6 = R.drawable.ic_footprint_6;

	/**
	 * Status backgrounds chosen from ruler plus signal level: exactly 6 is far, above 6 is near,
	 * below 6 is lost.
	 */
	private static int far = R.drawable.ic_far;

	private static int near = R.drawable.ic_near;

	private static int lost = R.drawable.lost;

	/** 動畫速度 **/
	private final int SPEED = AnimationSpeed.SWIFT;

	/** Fragment Handler **/
	private Handler mHandlerFragment = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Both codes re-read mPetPal from the service map first, so changes made to that entry
			// are shown.
			if (msg.what == UPDATE_UI_ANIMAL) {

				mPetPal = mServiceBLE.getMap().get(mAddress);

				// For a drawn animal the photo is cleared and the frame view shown before
				// replaying; animationPlay still draws nothing while mIsNotInterrupt is false.
				if (mPetPal.animal != PetPal.OTHER) {

					mImageViewPhoto.setImageBitmap(null);

					mImageViewAnim.setVisibility(View.VISIBLE);

					animationPlay(mPetPal.animal);

				}

			} else if (msg.what == UPDATE_UI_OTHER) {

				mPetPal = mServiceBLE.getMap().get(mAddress);

				// Photo 更換圖片
				animationPlay(mPetPal.animal);

			}

		}

	};

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MAIN_UPDATE) {

				// A screen opened while its tag was not connected takes the tag up once it is.
				if (mKeyPalDevice == null) {

					mKeyPalDevice = mServiceBLE.getDevicesMap().get(mAddress);

					if (mKeyPalDevice == null) {
						return;
					}

					// Redrawing the ruler now that a device is known also writes 6 minus the ruler
					// into the device's RSSI pointer.
					setGraduationView(currentGraduationPointer);

				}

				if (mKeyPalDevice.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

					// The device threshold is 6 minus the ruler, so this holds when the previous
					// level plus the ruler exceeded 6. For example, ruler 2 gives threshold 4, and
					// a previous level of 5 marks the pet in range.
					if (currentFootPrintPointer > mKeyPalDevice
							.getRSSI_POINTER()) {
						mIsNotInterrupt = true;
					}

					// 取得Signal
					currentFootPrintPointer = mKeyPalDevice.getSignalValue();

					Log.e("收到訊號", currentFootPrintPointer + "");

					// MainActivity Rissi Signal
					setRssiView(currentFootPrintPointer);

					// mImageViewDistanceStatus
					setDistanceStatusView(currentGraduationPointer,
							currentFootPrintPointer);

					// 電池狀態 Check
					checkBattery();

				} else if (mKeyPalDevice.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {

					// Lowered before setDistanceStatusView, so its lost branch, reached with level
					// 0 and a ruler of at most 4, starts no sound; interrupt sends a notification
					// instead.
					mIsNotInterrupt = false;

					// 歸零
					currentFootPrintPointer = 0;

					// MainActivity Rissi Signal
					setRssiView(currentFootPrintPointer);

					// mImageViewDistanceStatus
					setDistanceStatusView(currentGraduationPointer,
							currentFootPrintPointer);

					// 電池狀態 Check
					checkBattery();

					// 離線事件
					interrupt(mKeyPalDevice);

				}

			}

		}

	};

	/**
	 * Must run before onCreate, which registers mHandler on this service without a null check.
	 */
	public static void setServiceBLE(ServiceBLE ble) {

		mServiceBLE = ble;

	}

	/**
	 * Returns the instance last set in onCreate; nothing here clears it when that instance ends.
	 */
	public static Activity getMainActivity() {

		return mActivity;

	}

	public static String getAddress() {

		return mAddress;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;

		setContentView(R.layout.activity_main);

		// From here on the service's MAIN_UPDATE messages reach this instance's handler.
		mServiceBLE.setMainHandler(mHandler);

		// 資料庫連接器
		mDataBase = new DeviceDataBase(this);

		// Animation
		mAnimatorControl = new AnimatorControl();

		// imageViewRssiPointer
		mImageViewRssiPointer = (ImageView) findViewById(R.id.imageViewRssiPointer);

		// 指標滑動 Listener
		mImageViewRssiPointer.setOnTouchListener(this);

		// DogAnim
		mImageViewAnim = (FrameImageAnimator) findViewById(R.id.imageViewAnim);

		// DogAnim OnClick
		mImageViewAnim.setOnClickListener(this);

		// Photo
		mImageViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);

		// Photo Frame
		mImageViewPhotoFrame = (ImageView) findViewById(R.id.imageViewPhotoFrame);

		// Photo Frame Lost
		mImageViewPhotoLostFrame = (ImageView) findViewById(R.id.imageViewPhotoLostFrame);

		// 斷開訊號
		mImageViewDistanceStatus = (ImageView) findViewById(R.id.imageViewDistanceStatus);

		// 初始化ImageViewAnim Background
		mImageViewAnim.setBackground(null);

		// 初始化 mPetPal
		if (ServiceBLE.getServiceBLE().getDevicesMap().size() == 0 && mPetPal != null
				&& mPetPal.status == BluetoothProfile.STATE_DISCONNECTED) {

			// 設置感應值
			currentFootPrintPointer = 0;

			// MainActivity Rissi Signal
			setRssiView(currentFootPrintPointer);

			// mImageViewDistanceStatus
			setDistanceStatusView(currentGraduationPointer,
					currentFootPrintPointer);

			// 播放動畫
			animationPlay(mPetPal.animal);

			// 校正尺
			setGraduationView(mPetPal.pointer);

		} else {

			// 得到目前裝置寵物代號
			Set<Map.Entry<String, PetPal>> entries = mServiceBLE.getMap()
					.entrySet();

			// 拆分 mPetPal
			for (Map.Entry<String, PetPal> aEntry : entries) {

				// This branch runs unless the service has no devices while a retained mPetPal is
				// marked disconnected; that other branch redraws from the retained object with
				// level 0. Here only the first entry the map yields is used, and the break ends
				// the loop there.
				mAddress = aEntry.getKey();

				mPetPal = aEntry.getValue();

				break;

			}
			
			Log.e("Map Size = ", entries.size() + "");

			Log.e("init petpal.animal = ", mPetPal.animal + "");

			Log.e("init petpal.address = ", mAddress + "");

			Log.e("init petpal.status = ", mPetPal.status + "");

			Log.e("init petpal.pointer = ", mPetPal.pointer + "");

			// 校正尺
			currentGraduationPointer = mPetPal.pointer;

			// The device may be absent; the ruler is still drawn from the stored pointer, and
			// setGraduationView skips the device update.
			mKeyPalDevice = mServiceBLE.getDevicesMap().get(mAddress);

			setGraduationView(currentGraduationPointer);

			// Without a device, the signal, animation and status stay undrawn until a MAIN_UPDATE
			// finds it.
			if (mKeyPalDevice == null) {

				Log.e("MainActivity", "mKeyPalDevice = null");

			} else {

				// PointerByKey;
				currentFootPrintPointer = mKeyPalDevice.getSignalValue();

				// Interrupt && mIsNotInterrupt
				mIsNotInterrupt = mKeyPalDevice.getSignalValue() != 0;

				// 播放動畫
				animationPlay(mPetPal.animal);

				// MainActivity Rissi Signal
				setRssiView(currentFootPrintPointer);

				// mImageViewDistanceStatus
				setDistanceStatusView(currentGraduationPointer,
						currentFootPrintPointer);

				Log.e("init mKeyPalDevice rssi = ", currentFootPrintPointer
						+ "");

				// 電池狀態 Check
				checkBattery();

				// 清除音樂
				mServiceBLE.clearMedia();

			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// OnPause 狀態
		mIsOnPause = true;

		// 存入最後資料
		ContentValues values = new ContentValues();

		// Saves type, photo and the current ruler under mAddress, so a ruler dragged on screen is
		// what interrupt later reloads.
		values.put("_animal", mPetPal.animal);
		values.put("_photo", mPetPal.photo);
		values.put("_pointer", currentGraduationPointer);

		// No _status value is passed when no device is known.
		if (mKeyPalDevice != null) {

			values.put("_status",
					mKeyPalDevice.getConnectionState());

		}

		mDataBase.update(values, mAddress);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// OnResume 狀態
		mIsOnPause = false;

	}

	/**
	 * 電池狀態顯示
	 */

	private void checkBattery() {

		// Checked only while the status is far or near, with a sum of at least 6; ruler 3 and
		// level 2 give 5 and leave the lost image alone. A battery value of 0 puts the animated
		// battery image over the status background, and any other value clears it.
		if (currentGraduationPointer + currentFootPrintPointer >= 6) {

			Log.e("當前電量為 : ", mKeyPalDevice.getBatteryValue() + "");

			if (mKeyPalDevice.getBatteryValue() == 0) {

				mImageViewDistanceStatus.setImageResource(R.drawable.battery);

				// The battery resource must inflate to an AnimationDrawable for this cast to
				// succeed.
				mAnimationDrawableBattery = (AnimationDrawable) mImageViewDistanceStatus
						.getDrawable();

				if (mAnimationDrawableBattery != null) {

					mAnimationDrawableBattery.start();
				}

			} else {

				mImageViewDistanceStatus.setImageDrawable(null);

			}

		}
	}

	private void animationPlay(int animal) {

		// Nothing is drawn while the pet is out of range, since setLostPhoto owns these views
		// then.
		if (mIsNotInterrupt) {

			mImageViewAnim.setVisibility(View.VISIBLE);

			// 初始化 mImageViewAnim
			mImageViewAnim.setBackground(null);
			mImageViewAnim.setImageDrawable(null);

			// This tests mPetPal.animal, not the argument; for a photo pet the photo is kept.
			if (mPetPal.animal != PetPal.OTHER) {

				// 初始化 mImageViewPhoto
				mImageViewPhoto.setImageDrawable(null);
				mImageViewPhoto.setBackground(null);
				mImageViewPhotoFrame.setImageDrawable(null);

			}

			// 設置 mImageViewPhotoFrame = INVISIBLE
			mImageViewPhotoFrame.setVisibility(View.INVISIBLE);
			mImageViewPhotoLostFrame.setVisibility(View.INVISIBLE);

			// Dog, cat and pig load their frame lists from ScanActivity, then reach the thread
			// that starts the animator. A value matching no case reaches that thread with no new
			// frames.
			switch (animal) {

			case PetPal.DOG:

				mAnimatorControl.mApplyFrames(ScanActivity.mListDog,
						MainActivity.this, mImageViewAnim, SPEED);

				break;

			case PetPal.CAT:

				mAnimatorControl.mApplyFrames(ScanActivity.mListCat,
						MainActivity.this, mImageViewAnim, SPEED);

				break;

			case PetPal.PIG:

				mAnimatorControl.mApplyFrames(ScanActivity.mListPig,
						MainActivity.this, mImageViewAnim, SPEED);

				break;

			case PetPal.OTHER:

				// A photo pet stops frame playback and shows the decoded photo in its frame; with
				// no photo nothing is shown. Both paths return before the animator thread is
				// started.
				if (mPetPal.photo != null && mPetPal.photo.length > 0) {

					mAnimatorControl.stop();

					// mImageViewAnim 還原； Gone 的話會出不來
					mImageViewAnim.setVisibility(View.VISIBLE);

					// mImageViewPhotoFrame = VISIBLE
					mImageViewPhotoFrame.setVisibility(View.VISIBLE);

					Bitmap bitmap = BitmapFactory.decodeByteArray(mPetPal.photo,
							0, mPetPal.photo.length);

					mImageViewPhoto.setImageBitmap(bitmap);

				}

				return;

			}

			new Thread(new Runnable() {

				@Override
				public void run() {
					mAnimatorControl.start();

				}

			}).start();

		}

	}

	/**
	 * Values outside 1 to 4 leave the ruler without a background. The device threshold becomes 6
	 * minus the ruler (ruler 4 gives 2), which keeps mHandler's check consistent with the sum rule
	 * of setDistanceStatusView.
	 */
	private void setGraduationView(int currentRssiPointer) {

		mImageViewRssiPointer.setBackground(null);

		switch (currentRssiPointer) {

		case 1:

			mImageViewRssiPointer.setBackgroundResource(graduation_1);

			break;

		case 2:

			mImageViewRssiPointer.setBackgroundResource(graduation_2);

			break;

		case 3:

			mImageViewRssiPointer.setBackgroundResource(graduation_3);

			break;

		case 4:

			mImageViewRssiPointer.setBackgroundResource(graduation_4);

			break;

		}

		if (mKeyPalDevice != null) {
			mKeyPalDevice.setRSSI_POINTER(6 - currentRssiPointer);
		}

	}

	private void setRssiView(int currentFootPrintPointer) {

		mImageViewRssiPointer.setImageDrawable(null);

		// Values outside 0 to 6 leave the pointer image cleared.
		switch (currentFootPrintPointer) {

		case 0:

			mImageViewRssiPointer.setImageDrawable(null);

			break;

		case 1:

			mImageViewRssiPointer.setImageResource(footprint_6);

			break;

		case 2:

			mImageViewRssiPointer.setImageResource(footprint_5);

			break;

		case 3:

			mImageViewRssiPointer.setImageResource(footprint_4);

			break;

		case 4:

			mImageViewRssiPointer.setImageResource(footprint_3);

			break;

		case 5:

			mImageViewRssiPointer.setImageResource(footprint_2);

			break;

		case 6:

			mImageViewRssiPointer.setImageResource(footprint_1);

			break;

		}

	}

	/** 設置顯示圖片 **/
	private void setDistanceStatusView(int currentGraduationPointer,
			int currentFootPrintPointer) {

		/**
		 * Set 遠
		 */

		if (currentGraduationPointer + currentFootPrintPointer == 6) {

			mImageViewDistanceStatus.setBackgroundResource(far);

			// Acts only on the change from lost to in range: it raises the flag, restarts the
			// animation and stops the lost sound. Repeat updates only refresh the background.
			if (!mIsNotInterrupt) {

				mIsNotInterrupt = true;

				animationPlay(mPetPal.animal);

				mServiceBLE.clearMedia();

			}

			/**
			 * Set 近
			 */
		} else if (currentGraduationPointer + currentFootPrintPointer > 6) {

			mImageViewDistanceStatus.setBackgroundResource(near);

			// Same transition handling as the far case.
			if (!mIsNotInterrupt) {

				mIsNotInterrupt = true;

				animationPlay(mPetPal.animal);

				mServiceBLE.clearMedia();

			}

		} else if (currentGraduationPointer + currentFootPrintPointer < 6) {

			Log.e("清除弱電通知", "...");

			// Clears any battery image so only the lost animation shows.
			mImageViewDistanceStatus.setImageDrawable(null);
			mImageViewDistanceStatus.setBackgroundResource(lost);

			// 開始輪播動畫
			AnimationDrawable animationDrawable = (AnimationDrawable) mImageViewDistanceStatus
					.getBackground();

			if (animationDrawable != null) {
				// Stopping before starting makes the animation restart from its first frame on
				// each lost update.
				animationDrawable.stop();
				animationDrawable.start();
			}

			// 音樂
			if (mIsNotInterrupt) {

				// Sound plays only on the change from in range to lost, while the flag is still
				// true. A disconnect lowers the flag first, so it plays none here.
				mServiceBLE.playMedia(mPetPal.animal);

			}
			// 設置中斷
			mIsNotInterrupt = false;

			// mImageViewAnim & mImageViewPhoto
			setLostPhoto();

		}

	}

	/**
	 * 設置顯示照片 & 圖片
	 */

	private void setLostPhoto() {

		// setDistanceStatusView lowers the flag just before calling this, so from there the guard
		// always passes.
		if (!mIsNotInterrupt) {

			// 暫停動畫
			mAnimatorControl.stop();

			mImageViewAnim.setImageDrawable(null);
			mImageViewAnim.setBackground(null);

			if (mPetPal.animal != PetPal.OTHER) {

				mImageViewPhoto.setBackground(null);
				mImageViewPhoto.setImageDrawable(null);

			}

			// Drawn animals get a still lost image as the animation view's background. A photo pet
			// keeps its photo and shows both frames over it.
			switch (mPetPal.animal) {

			case PetPal.DOG:

				mImageViewAnim.setBackgroundResource(R.drawable.ic_lost_dog);

				break;

			case PetPal.CAT:

				mImageViewAnim.setBackgroundResource(R.drawable.ic_lost_cat);

				break;

			case PetPal.PIG:

				mImageViewAnim.setBackgroundResource(R.drawable.ic_lost_pig);

				break;

			case PetPal.OTHER:

				mImageViewPhotoFrame.setVisibility(View.VISIBLE);

				mImageViewPhotoLostFrame.setVisibility(View.VISIBLE);

				break;

			}

		}

	}

	private void interrupt(KeyPalDevice device) {

		// 取得資料庫的資料
		Cursor cursor = mDataBase.getCursor(device.getAddress());
		// Loads the stored row into mPetPal field by field. When mPetPal is the service map's
		// entry, as onCreate's main branch sets it, MapsActivity later reads the stored location
		// and time from the same object.
		mPetPal.animal = cursor.getInt(cursor
				.getColumnIndex("_animal"));
		mPetPal.photo = cursor.getBlob(cursor
				.getColumnIndex("_photo"));
		mPetPal.location_n = cursor.getDouble(cursor
				.getColumnIndex("_location_n"));
		mPetPal.location_e = cursor.getDouble(cursor
				.getColumnIndex("_location_e"));
		mPetPal.pointer = cursor.getInt(cursor
				.getColumnIndex("_pointer"));
		mPetPal.time = cursor.getString(cursor
				.getColumnIndex("_time"));
		mPetPal.status = cursor.getInt(cursor
				.getColumnIndex("_status"));
		cursor.close();

		// The ruler image reverts to the stored pointer, while currentGraduationPointer keeps its
		// value.
		Log.e("", "status = " + mPetPal.status);

		// 校正尺
		setGraduationView(mPetPal.pointer);

		// 推播通知
		mServiceBLE.pushNotification("PetPal", "Your pet lost !", "", 180,
				mPetPal.animal);

	}

	/** Touch 事件 **/
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// imageViewRssiPointer
		if (v.getId() == R.id.imageViewRssiPointer) {

			// Every 30 pixels of accumulated horizontal drag steps the ruler by one within 1 to 4:
			// rightward lowers it and leftward raises it.
			float moveX = event.getX();

			/** ACTION_MOVE **/

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				if (lastMove_x == -1) {
					lastMove_x = moveX;
				}

				moveDistance_x = moveX - lastMove_x;
				lastMove_x = moveX;

				totalTranslate_x += moveDistance_x;

				// 往後拉抵達邊界，切換images
				if (totalTranslate_x > 30) {

					// For example, moves at x 100, 112 and 135 accumulate 0, 12 and 35. Since 35
					// passes 30, ruler 3 becomes 2, and the next move re-anchors.
					currentGraduationPointer--;

					totalTranslate_x = 0;

					lastMove_x = -1;

					if (currentGraduationPointer <= 1) {

						currentGraduationPointer = 1;

					}

					// 往前推抵達邊界，切換 images
				} else if (totalTranslate_x < -30) {

					currentGraduationPointer++;

					totalTranslate_x = 0;

					lastMove_x = -1;

					if (currentGraduationPointer >= 4) {

						currentGraduationPointer = 4;

					}

				}

				// Changge Graduation View
				setGraduationView(currentGraduationPointer);

			}

			/** ACTION_UP **/

			if (event.getAction() == MotionEvent.ACTION_UP) {

				// 切換 Drawable
				setDistanceStatusView(currentGraduationPointer,
						currentFootPrintPointer);

				// Status is judged only on release, so dragging neither starts nor stops sound;
				// the accumulators reset for the next drag.
				moveDistance_x = 0;
				totalTranslate_x = 0;
				lastMove_x = -1;

			}

		}

		// Consumes every touch, so move and up events keep arriving at this listener.
		return true;
	}

	/** OnClick **/
	@Override
	public void onClick(View v) {

		// In range, a tap opens PlaceholderFragment after handing it mHandlerFragment, through
		// which it posts the UPDATE_UI codes. Out of range, a tap stops the sound and opens the
		// map.
		if (v.getId() == R.id.imageViewAnim) {

			/** 連結正常 **/
			if (mIsNotInterrupt) {

				new Thread(new Runnable() {

					@Override
					public void run() {

						PlaceholderFragment.setFragmentHandler(mHandlerFragment);

						// 執行 Fragment
						FragmentTransaction fragmentTransaction = getFragmentManager()
								.beginTransaction();

						fragmentTransaction.replace(R.id.frameLayout, mFragment)
								.addToBackStack(null);

						fragmentTransaction.commit();

					}

				}).start();

				/** 連結異常 **/
			} else {

				// 取消音樂
				mServiceBLE.clearMedia();

				new Thread(new Runnable() {

					@Override
					public void run() {

						// 啟動地圖
						Intent intent = new Intent(MainActivity.this,
								MapsActivity.class);

						// MapsActivity uses this address to look up the pet's stored location.
						intent.putExtra("address", mAddress);

						startActivity(intent);

					}

				}).start();

			}

		}

	}

}
