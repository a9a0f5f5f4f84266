/*
 * Plays the media files of one folder on a MediaPlayer that draws into a TextureView, with overlay
 * buttons, seek bars, touch gestures, a sleep timer and call-aware pausing. setFilePath must run
 * before the view is created, because onViewCreated builds mPlaylist from that file's parent
 * folder, wires every listener and calls prepareMediaPlayer. prepareMediaPlayer prepares the
 * player asynchronously, and onPrepared then sizes the view, sets the duration and starts
 * playback. mPlaylist and mCurrentIndex pick the file for preparing, the title, shuffle and the
 * saved resume position. mIsPlaying records whether to resume after a seek drag or a phone call,
 * mIsEditing holds back auto-hide once, and the ChangeTime runnable refreshes the time label while
 * the fragment is resumed.
 */
package sollebex.nikunj.karasava.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.activity.PlaylistActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.ListDialogFragment;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.NotificationService;
import sollebex.nikunj.karasava.entity.SearchFileManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.Logger;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;
import sollebex.nikunj.nikads.view.handling.Native;
import sollebex.nikunj.nikads.view.i.InterstialListner;

/**
 * Implements DialogListener so the timer list and the resume prompt both answer through
 * onDialogAction, told apart by tag, and SurfaceTextureListener so the player's output surface
 * follows the TextureView's lifetime.
 */
public class PlayerFragment extends Fragment implements Constants, DialogListener, TextureView.SurfaceTextureListener {
  private static PlayerFragment sInstance;
  /**
   * Base screen brightness for the current vertical drag, from 0.01 to 1.0 once read; -1 until
   * onBrightnessSlide reads it from the window.
   */
  protected float brightness;
  Button btnVolume, btnBrightNess;
  AudioManager audioManager;
  private Activity mActivity;
  private View mRootView;
  private View mTopArea;
  private View mBottomArea;
  private View mLeftArea;
  private View mRightArea;
  private View mDecorView;
  private Button mButtonUnlock;
  private Button mButtonRepeat;
  private Button mButtonShuffle;
  private Button mButtonTimer;
  private Button mButtonPlaylist;
  private Button mButtonSettings;
  private Button mButtonLock;
  private Button mButtonPrevious;
  private Button mButtonPlay;
  private Button mButtonNext;
  private Button mButtonRotate;
  private Button mButtonBrightness;
  private Button mButtonSoundVolume;
  private Button mButtonFastForwardTenSec;
  private Button mButtonRewindTenSec;
  private ImageView mAudioIcon;
  private TextureView mTextureView;
  private TextView mInformation;
  private TextView mTitle;
  private TextView mTime;
  private TextView mSpeed;
  private SeekBar mSeekBarSpeed;
  private SeekBar mSeekBarBrightness;
  private SeekBar mSeekBarSoundVolume;
  private SeekBar mSeekBar;
  /**
   * Created in onViewCreated and set to null in onDestroy; isAlive, isPlaying, start and pause
   * check for null, while the click and gesture handlers call it directly.
   */
  private MediaPlayer mMediaPlayer;
  /**
   * Current play order, shuffled or not; mCurrentIndex always indexes this list, never
   * mOriginalPlaylist.
   */
  private List<File> mPlaylist;
  /**
   * Folder-order copy taken once in onViewCreated; onClickShuffle restores mPlaylist from it when
   * shuffle is switched off.
   */
  private List<File> mOriginalPlaylist;
  /**
   * Length of the prepared file in milliseconds, set in onPrepared; it is also mSeekBar's max, so
   * seek bar progress is a position in milliseconds.
   */
  private int mDuration;
  private int mCurrentIndex;
  /**
   * 0 is repeat off, 1 repeat all, 2 repeat one; onClickRepeat cycles 0, 1, 2, 0 and onClickNext
   * and onClickPrevious branch on it.
   */
  private int mRepeatType;
  /**
   * Index of the chosen sleep time: 0 off, then 1 to 5 for 15, 30, 60, 90 and 120 minutes, as
   * mapped in setTimer.
   */
  private int mTimerType;
  private boolean mIsShuffle;
  /**
   * onClickRotate flips this and requests reverse landscape when it was true, sensor portrait when
   * it was false.
   */
  private boolean mIsLandscape;
  /**
   * Set when something pauses running playback (seek drag, seek bar drag, ringing call) and
   * cleared by whoever resumes it, so playback restarts only if it was running before.
   */
  private boolean mIsPlaying;
  /**
   * Set while the user opens or drags a control; the 2-second auto-hide check skips hiding once
   * when it is set and then clears it.
   */
  private boolean mIsEditing;
  /**
   * While true, taps and drags only bring up the unlock button instead of the controls, and double
   * taps do not seek.
   */
  private boolean mIsLock;
    /**
     * Reposts itself every 100 ms to move the time label and seek bar with playback; onResume
     * starts the chain and onPause and onDestroy remove it.
     */
    private Handler mChangeTimeHandler;
    private Runnable ChangeTime = new Runnable() {
    @Override
    public void run() {
      changeTime(mMediaPlayer.getCurrentPosition());
      mChangeTimeHandler.postDelayed(this, 100);
    }
  };
    /**
     * Posted by setTimer with the chosen delay; when it runs it finishes the hosting activity.
     */
    private Handler mSleepTimerHandler;
    private Runnable SleepTimer = new Runnable() {
    @Override
    public void run() {
      mActivity.finish();
    }
  };
  /**
   * Path of the file to open, set by setFilePath; onViewCreated finishes the activity when it is
   * null or empty.
   */
  private String mFilePath;
  private GestureDetector mGestureDetector;
  /**
   * Created only on API 23 and above; it holds the chosen speed and is applied again in onPrepared
   * so a new file keeps the speed.
   */
  private PlaybackParams mPlaybackParams;
  /**
   * Registered in onViewCreated for call-state changes and unregistered in onDestroy.
   */
  private PhoneStateListener mPhoneStateListener;
  private Surface mSurface;

  /**
   * Returns one shared fragment created on first use, so state such as mFilePath carries over
   * between calls until the fragment is destroyed; the next call then makes a new one.
   */
  public static PlayerFragment getInstance() {
    if(sInstance == null) {
      sInstance = new PlayerFragment();
    }
    return sInstance;
  }
    /**
     * Created in onCreateView; ShowInterstial is called before opening settings and after a file
     * completes, and the follow-up action runs from the listener's close or failure callback.
     */
    Base_am_interstial_new base_am_interstial_new;
  /**
   * Arrow views shown for one second on a double tap to mark the seek direction.
   */
  private ImageView btnbackward, btnforward;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    mRootView = inflater.inflate(R.layout.fragment_player, container, false);
      base_am_interstial_new = new Base_am_interstial_new(getActivity());

      audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

      // Native.Admob_mix_300 fills R.id.banner_container here, and onClickPlay calls it again each
      // time playback is paused.
      Native.Admob_mix_300(getActivity(), mRootView.findViewById(R.id.banner_container));
      btnbackward = mRootView.findViewById(R.id.btnbackward);
      btnVolume = mRootView.findViewById(R.id.btnVolume);
      btnBrightNess = mRootView.findViewById(R.id.btnBrightNess);
      btnforward = mRootView.findViewById(R.id.btnforward);
      mAudioIcon = mRootView.findViewById(R.id.audio_icon);
    mTextureView = mRootView.findViewById(R.id.texture_view);
      mTopArea = mRootView.findViewById(R.id.top_area);
      mBottomArea = mRootView.findViewById(R.id.bottom_area);
      mLeftArea = mRootView.findViewById(R.id.left_area);
      mRightArea = mRootView.findViewById(R.id.right_area);
    mButtonUnlock = mRootView.findViewById(R.id.unlock);
    mButtonRepeat = mRootView.findViewById(R.id.repeat);
    mButtonShuffle = mRootView.findViewById(R.id.shuffle);
    mButtonTimer = mRootView.findViewById(R.id.timer);
    mButtonPlaylist = mRootView.findViewById(R.id.playlist);
    mButtonSettings = mRootView.findViewById(R.id.settings);
    mButtonLock = mRootView.findViewById(R.id.lock);
    mButtonPrevious = mRootView.findViewById(R.id.previous);
    mButtonPlay = mRootView.findViewById(R.id.play);
      mButtonNext = mRootView.findViewById(R.id.next);
    mButtonRotate = mRootView.findViewById(R.id.rotate);
    mButtonBrightness = mRootView.findViewById(R.id.brightness);
    mButtonSoundVolume = mRootView.findViewById(R.id.sound_volume);
    mButtonFastForwardTenSec = mRootView.findViewById(R.id.fast_forward_ten_sec);
    mButtonRewindTenSec = mRootView.findViewById(R.id.rewind_ten_sec);
    mInformation = mRootView.findViewById(R.id.information);
    mTitle = mRootView.findViewById(R.id.title);
    mTime = mRootView.findViewById(R.id.time);
    mSpeed = mRootView.findViewById(R.id.speed);
    mSeekBarSpeed = mRootView.findViewById(R.id.seek_bar_speed);
    mSeekBarBrightness = mRootView.findViewById(R.id.seek_bar_brightness);
    mSeekBarSoundVolume = mRootView.findViewById(R.id.seek_bar_sound_volume);
    mSeekBar = mRootView.findViewById(R.id.seek_bar);
    return mRootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // mActivity is first set here, so everything below and every listener can use it, but
    // onCreateView cannot.
    mActivity = getActivity();
    // On finger lift, resumes playback if a seek drag in onScroll paused it and hides the position
    // overlay; every event then goes to mGestureDetector, which is built later in this method but
    // only used once a touch arrives.
    mTextureView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(mIsPlaying) {
              mIsPlaying = false;
              start();
            }
            mInformation.setVisibility(View.GONE);
          }
          return mGestureDetector.onTouchEvent(motionEvent);
        }
      });

    mAudioIcon.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_file_type_music, 4));
    // Shuffle and timer start off, so their buttons start dimmed like recolorAll draws them for
    // those states.
    mButtonShuffle.setAlpha(0.5f);
    mButtonTimer.setAlpha(0.5f);
    mButtonUnlock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickUnLock();
      }
    });
    mButtonRepeat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickRepeat();
      }
    });
    mButtonShuffle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickShuffle();
      }
    });
    mButtonTimer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickTimer();
      }
    });
    mButtonPlaylist.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickPlaylist();
      }
    });
    mButtonSettings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickSettings();
      }
    });
    mButtonLock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickLock();
      }
    });
    mButtonPrevious.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickPrevious();
      }
    });
    mButtonPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickPlay();
      }
    });
    mButtonNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickNext();
      }
    });
        // Read once; onVolumeSlide uses it both to scale the drag and as the upper clamp.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    mButtonRotate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickRotate();
      }
    });
    mButtonBrightness.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickBrightness();
      }
    });
    mButtonSoundVolume.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickSoundVolume();
      }
    });
    mButtonFastForwardTenSec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickFastForwardTenSec();
      }
    });
    mButtonRewindTenSec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickRewindTenSec();
      }
    });
    // Each of these touch listeners dims its button while pressed and returns false, so the click
    // listener above still receives the click.
    mButtonUnlock.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonUnlock.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonUnlock.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonRepeat.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonRepeat.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonRepeat.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonShuffle.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonShuffle.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonShuffle.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonTimer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonTimer.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP &&
          mTimerType != 0) {
          mButtonTimer.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonPlaylist.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonPlaylist.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonPlaylist.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonSettings.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonSettings.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonSettings.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonLock.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonLock.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonLock.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonPrevious.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonPrevious.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonPrevious.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonPlay.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonPlay.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonPlay.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonNext.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonNext.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonNext.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonRotate.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonRotate.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonRotate.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonBrightness.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonBrightness.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonBrightness.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonSoundVolume.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonSoundVolume.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonSoundVolume.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonFastForwardTenSec.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonFastForwardTenSec.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonFastForwardTenSec.setAlpha(1.0f);
        }
        return false;
      }
    });
    mButtonRewindTenSec.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          mButtonRewindTenSec.setAlpha(0.5f);
        } else
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
          mButtonRewindTenSec.setAlpha(1.0f);
        }
        return false;
      }
    });
    // Opening the speed bar needs PlaybackParams, which exists from API 23, and only works when
    // MyUtil.getFileType returns 2 for the title; otherwise a toast explains why and nothing
    // opens.
    mSpeed.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          Toast.makeText(mActivity, R.string.change_playback_speed_os, Toast.LENGTH_SHORT).show();
          return;
        }
        if(MyUtil.getFileType(getTitle()) != 2) {
          Toast.makeText(mActivity, R.string.change_playback_speed_file, Toast.LENGTH_SHORT).show();
          return;
        }
        // Marks editing so the pending auto-hide does not close the speed bar right after it
        // opens.
        mIsEditing = true;
        mLeftArea.setVisibility(View.GONE);
        mRightArea.setVisibility(View.GONE);
        mSeekBarSpeed.setVisibility(View.VISIBLE);
      }
    });
        mSeekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same two checks repeat here because the bar could otherwise change
                // mPlaybackParams when it is null or for another file type.
                if(fromUser) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }
                    if(MyUtil.getFileType(getTitle()) != 2) {
                        return;
                    }
                    // Speed is 0.2 times (progress + 1): progress runs from 0 to 14, giving 0.2x
                    // to 3.0x, the default progress 4 gives 1.0x and progress 9 gives 2.0x.
                    BigDecimal bigDecimal = new BigDecimal(0.2d * (progress + 1));
                    bigDecimal.setScale(1, BigDecimal.ROUND_DOWN);
                    mSpeed.setText(String.format(Locale.US, "%1$.1f x", bigDecimal.floatValue()));
                    mPlaybackParams.setSpeed(bigDecimal.floatValue());
                    mMediaPlayer.setPlaybackParams(mPlaybackParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the speed bar also starts playback, since a speed change on a paused
                // player is not heard.
                start();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Brightness is set as progress in tenths: progress 7 sets screenBrightness
                    // 0.7, progress 10 sets full brightness, and progress 0 sets 0.
                    if(MyUtil.getFileType(getTitle()) != 2) {
                        return;
                    }
                    WindowManager.LayoutParams layoutParams;
                    layoutParams = mActivity.getWindow().getAttributes();
                    layoutParams.screenBrightness = progress / 10.0f;
                    mActivity.getWindow().setAttributes(layoutParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor memoryData;
                memoryData = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                // The progress value (0 to 10) is stored on release, so onViewCreated and
                // onClickBrightness restore the same level next time.
                memoryData.putInt("key_player_brightness", seekBar.getProgress());
                memoryData.apply();
            }
        });
    mSeekBarSoundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      private int mCurrentProgress;

      @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
             Log.e("Hell", "Volume");
     
          // Progress is used directly as the music stream index, because onClickSoundVolume sets
          // the bar's max to the stream's max index.
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
          mCurrentProgress = progress; 
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

          mCurrentProgress = mSeekBarSoundVolume.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    });
    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser) {
                // Because the bar's max is mDuration, progress is already a position in
                // milliseconds and goes straight to seekTo.
                mMediaPlayer.seekTo(progress);
                changeTime(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Remembers whether playback ran, then pauses for the drag; onStopTrackingTouch
            // restarts it only in that case.
            mIsEditing = true;
            mIsPlaying = mMediaPlayer.isPlaying();
            pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(mIsPlaying) {
                mIsPlaying = false;
                start();
            }
        }
    });
    // Reacts when the system bars come back, which any touch causes after setSystemUiVisibility
    // hides them.
    mDecorView = mActivity.getWindow().getDecorView();
    mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            Log.e("onSystemUiVisiyChange: ",""+visibility +"  ");
            // When locked only the unlock button appears and the bars hide again after 1 second;
            // when unlocked the top and bottom bars appear and hide after 2 seconds unless
            // key_ui_auto_hide is off or a control is being edited.
            if(visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                if(mIsLock == true) {
                  mButtonUnlock.setVisibility(View.VISIBLE);
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          setSystemUiVisibility();
                      }
                  }, 1000);

                } else {
                    mTopArea.setVisibility(View.VISIBLE);
                    mBottomArea.setVisibility(View.VISIBLE);
                    mLeftArea.setVisibility(View.GONE);
                    mRightArea.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_ui_auto_hide", true) &&
                                    mIsEditing == false) {
                                setSystemUiVisibility();
                            }
                            mIsEditing = false;
                        }
                    }, 2000);
                }
            } else {
                // Any other visibility value means the bars were hidden, so every overlay and seek
                // bar is hidden with them.
                mButtonUnlock.setVisibility(View.GONE);
                mTopArea.setVisibility(View.GONE);
                mBottomArea.setVisibility(View.GONE);
                mLeftArea.setVisibility(View.GONE);
                mRightArea.setVisibility(View.GONE);
                mSeekBarSpeed.setVisibility(View.GONE);
                mSeekBarBrightness.setVisibility(View.GONE);
                mSeekBarSoundVolume.setVisibility(View.GONE);
            }

        }
    });

    mMediaPlayer = new MediaPlayer();
    // Playing on the music stream ties the player to the same volume that the volume bar and
    // volume gesture change.
    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs after each prepareAsync: sizes the view to the new file, shows its name, sets
            // the seek range to its duration, reapplies the chosen speed and starts playback.
            updateVideoSize();
            mTitle.setText(getTitle());
            mDuration = mp.getDuration();
            mSeekBar.setMax(mDuration);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mMediaPlayer.setPlaybackParams(mPlaybackParams);
            }
            start();
        }
    });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a file ends, its saved resume position is removed so it starts from the
                // beginning next time, then after a 1-second pause an interstitial is requested.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
                try {
                    File file = mPlaylist.get(mCurrentIndex);
                    if (file != null) {
                    SharedPreferences.Editor memoryData;
                    memoryData = sp.edit();
                    memoryData.remove("key_resume_playback_" +file.getPath());
                    memoryData.apply();

                    }

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdInstallClick() {

                    }

                    @Override
                    public void onAdFailedClick() {
                        // With key_continuous_playback on (the default), the next file follows
                        // once the ad closes or fails to show; onClickNext then applies the repeat
                        // mode.
                        if (sp.getBoolean("key_continuous_playback", true)) {
                            onClickNext();
                        }
                    }

                    @Override
                    public void onAdCloseClick() {
                        if (sp.getBoolean("key_continuous_playback", true)) {
                            onClickNext();
                        }
                    }
                });
            }
        });

    // Turns touches on the video into taps, double taps and drags; the flags below keep the mode
    // chosen at the start of a drag for its whole length.
    mGestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
        private boolean firstTouch;
        private boolean volumeControl;
        private boolean toSeek;
        @Override
        public boolean onDown(MotionEvent e) {
            // firstTouch makes onScroll choose seek, volume or brightness from the first scroll
            // event only.
            firstTouch = true;
            // Each drag reads its base volume and brightness anew, from where they are now.
            volume = -1;
            brightness = -1;
            return true;
        }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
          Log.e("onSingleTapUp: ", e.toString());
          // Hides the system bars first, then Tap toggles the overlay from the state of the top
          // bar.
          setSystemUiVisibility();
          Tap();
          return true;
      }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
          // The screen half decides direction: on a 1080-pixel-wide view a tap at x 600 is past
          // 540, so it seeks forward 10 seconds, while x 300 seeks back 10 seconds.
          float x = e.getX();
          float y = e.getY();
            boolean right = (x > mTextureView.getWidth() * 0.5f);
          if(!mIsLock){
          if (right) {
            setTochView(btnforward);
            mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);


            forceRippleAnimation(btnforward);
          } else {
            setTochView(btnbackward);
            btnbackward.performClick();

            forceRippleAnimation(btnbackward);
            mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);

          }
          }
          else{
            // While locked a double tap only toggles the overlay, like a single tap.
            Tap();
          }
          return super.onDoubleTap(e);
        }

      // Shows the pressed ripple for 200 ms when the view's background is a RippleDrawable on API
      // 21 or later; any other background is left as is.
      protected void forceRippleAnimation(final View view) {
        Drawable background = view.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
          final RippleDrawable rippleDrawable = (RippleDrawable) background;
          rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              rippleDrawable.setState(new int[]{});
            }
          }, 200);
        }
      }

        // Shows the view, then hides it 1 second later.
        public void setTochView(final View view){
            view.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);

                }
            }, 1000);
        }
        // Performs a click on the view and schedules it hidden after 900 ms; each call posts its
        // own hide.
        public void setTochViewLong(final View view){
            view.performClick();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);

                }
            }, 900);
        }
        // Adds the drag share of the full range to the volume at drag start: with maxVolume 15, a
        // base of 5 and percent 0.5, index is 7 + 5 = 12, clamped to 0..15, and the label shows 12
        // / 15 = 80.
        private void onVolumeSlide(float percent) {

          btnVolume.setVisibility(View.VISIBLE);

          // The base is read only on the first call of a drag because onDown resets volume to -1;
          // later calls of the same drag add to that same base.
          if(volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
              volume = 0;
          }
          Log.e("onVolumeSlide: ", maxVolume+ "  ");

            int index = (int) (percent * maxVolume) + volume;

            if (index > maxVolume)
              index = maxVolume;
            else if (index < 0)
              index = 0;
            Log.e("onVolumeSlide:........", index+ "  ");
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            int i = (int) ((index * 1.0 / maxVolume) * 100);
            String s = i + "%";
            // s holds "off" for zero, but only the number is put on the label.
            if (i == 0) {
              s = "off";
            }
            btnVolume.setText(String.valueOf(i));
            if(btnVolume.getVisibility() == View.GONE ){
                setTochView(btnVolume);
            }
            else setTochViewLong(btnVolume);


            Log.e("onVolumeSlide: ", s + "  " + i);
          }

          /**
           * 滑动改变亮度
           */
          private void onBrightnessSlide(float percent) {

           btnBrightNess.setVisibility(View.VISIBLE);

            Window window = getActivity().getWindow();

            // The base is read once per drag; a value of 0 or below, as when the window has no
            // brightness override, is replaced by 0.5 so the drag starts from mid brightness.
            if (brightness < 0) {
              brightness = window.getAttributes().screenBrightness;
              if (brightness <= 0.00f)
                brightness = 0.50f;
              if (brightness < 0.01f)
                brightness = 0.01f;

            }
            Log.e(this.getClass().getSimpleName(), "brightness:" + brightness + ",percent:" + percent);
            WindowManager.LayoutParams lpa = window.getAttributes();
            // The result is clamped to 0.01..1.0; from a base of 0.5 a percent of 0.25 gives 0.75
            // and the label shows 75.
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness > 1.0f)
              lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.01f)
              lpa.screenBrightness = 0.01f;
            window.setAttributes(lpa);
            btnBrightNess.setText(""+(int) (lpa.screenBrightness * 100));
              if(btnBrightNess.getVisibility() == View.GONE ){
                  setTochView(btnBrightNess);
              }
              else setTochViewLong(btnBrightNess);
          }


        @Override
        public boolean onScroll(MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {

          float mOldX = e1.getX();

          float y = e1.getY() - e2.getY();

          float x = e2.getX();
          if (firstTouch) {
            // On the first event a mainly horizontal move chooses seeking; otherwise the drag's
            // start x chooses volume on the right half and brightness on the left half.
            toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
            volumeControl = mOldX > mTextureView.getWidth() * 0.5f;
            firstTouch = false;
          }
          if(!mIsLock) {
            if (toSeek) {

              // Playback pauses during a seek drag and mIsPlaying is set, so the texture view's
              // finger-lift handler resumes it.
              if (mMediaPlayer.isPlaying()) {
                mIsPlaying = true;
                pause();
              }
              int currentPosition = mMediaPlayer.getCurrentPosition();
              int duration = mDuration;
              if (currentPosition > duration && distanceX <= 0)
                return true;
              // Position to mm:ss: 125000 ms gives 125 seconds and 2 minutes, so 125 - 120 = 5 and
              // the overlay reads 02:05; it shows the position before this event's seek.
              int seconds = (currentPosition / 1000);
              int minutes = currentPosition / 60000;
              seconds = seconds - (minutes * 60);
              if(mInformation.getVisibility() != View.VISIBLE) {
                mInformation.setVisibility(View.VISIBLE);
              }
              mInformation.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));

              // distanceX is positive when the finger moves left since the last event, and each
              // pixel is 100 ms, so a 10-pixel move left rewinds 1 second and a move right goes
              // forward.
              mMediaPlayer.seekTo(currentPosition-(int)distanceX*100);


            } else {
              // 360 pixels of vertical drag equals the full range: a 180-pixel drag upward gives
              // 0.5, and a downward drag gives a negative percent.
              float percent = y / 360;

              Log.e("onScroll: ",""+percent+"  "+ mTextureView.getHeight()+"  "+volumeControl);
              if (volumeControl) {
                // The other gesture's label is hidden so only the one being changed shows.
                btnBrightNess.setVisibility(View.GONE);
                onVolumeSlide(percent);
              } else {
                btnVolume.setVisibility(View.GONE);

                onBrightnessSlide(percent);

              }

            }
          } else {
            // While locked any drag just toggles the overlay.
            Tap();
          }
          return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          // Flings are consumed so they do nothing beyond the scroll already handled.
          return true;
        }
      });

      TelephonyManager tel = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
      mPhoneStateListener = new PhoneStateListener() {
          @Override
          public void onCallStateChanged(int state, String incomingNumber) {
              super.onCallStateChanged(state, incomingNumber);
              // A ringing call records whether playback ran and pauses it, an answered call
              // pauses, and the idle state resumes only when the flag was set; mIsPlaying is
              // shared with the seek gestures.
              switch(state) {
                  case TelephonyManager.CALL_STATE_RINGING:
                      mIsPlaying = mMediaPlayer.isPlaying();
                      pause();
                      break;
                  case TelephonyManager.CALL_STATE_OFFHOOK:
                      pause();
                      break;
                  case TelephonyManager.CALL_STATE_IDLE:
                      if(mIsPlaying) {
                          mIsPlaying = false;
                          start();
                      }
                      break;
              }
          }
      };
      tel.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

      mTextureView.setSurfaceTextureListener(this);
    // The speed bar defaults to progress 4 of 14, which is 1.0x by the formula in its listener.
    mSpeed.setText("1.0 x");
    mSeekBarSpeed.setMax(14);
    mSeekBarSpeed.setProgress(4);
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);

      WindowManager.LayoutParams layoutParams;
    layoutParams = mActivity.getWindow().getAttributes();
      // Restores the saved brightness progress (0 to 10) from key_player_brightness and applies it
      // as tenths, matching the brightness bar's range.
      int brightness = sp.getInt("key_player_brightness", (int)layoutParams.screenBrightness * 10);
    layoutParams.screenBrightness = brightness / 10.0f;
    mActivity.getWindow().setAttributes(layoutParams);
    mSeekBarBrightness.setMax(10);
    mSeekBarBrightness.setProgress(brightness);

      // Each new view starts with repeat all, timer off, shuffle off and unlocked, whatever was
      // chosen before.
      mRepeatType = 1;
    mTimerType = 0;
    mIsShuffle = false;
    mIsLock = false;
    mIsLandscape = true;
    mIsPlaying = false;
    mIsEditing = false;
      mChangeTimeHandler = new Handler();
      mSleepTimerHandler = new Handler();

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          mPlaybackParams = new PlaybackParams();
          mPlaybackParams.setSpeed(1.0F);
      }

    // Without a path the activity finishes and the steps below are skipped, so mPlaylist stays
    // null; onDestroy checks for that.
    if(mFilePath == null || mFilePath.isEmpty()) {
      mActivity.finish();
    }
    else {
      File file = new File(mFilePath);
      Log.e("onViewCreated: ", file.getAbsolutePath());

      // The playlist is whatever SearchFileManager.searchFiles returns for the file's folder, and
      // the opened file's position in it becomes the current index.
      mPlaylist = SearchFileManager.searchFiles(mActivity, file.getParent());
      mOriginalPlaylist = new ArrayList<>();
      mOriginalPlaylist.addAll(mPlaylist);
      mCurrentIndex = mPlaylist.indexOf(file);

      prepareMediaPlayer();
      setSystemUiVisibility();
      // The saved flag is loaded and then flipped once by onClickRotate: a stored true requests
      // reverse landscape, a stored false sensor portrait.
      mIsLandscape = sp.getBoolean("key_player_orientation", true);
      onClickRotate();
    }
  }

  /**
   * Toggles the overlay, using the top bar's visibility as the current state: visible hides every
   * overlay; hidden shows only the unlock button when locked, or the top and bottom bars with a
   * 2-second auto-hide when unlocked.
   */
  public void Tap(){
    if(mTopArea.getVisibility() == View.VISIBLE) {
      mButtonUnlock.setVisibility(View.GONE);
      mTopArea.setVisibility(View.GONE);
      mBottomArea.setVisibility(View.GONE);
      mLeftArea.setVisibility(View.GONE);
      mRightArea.setVisibility(View.GONE);
      mSeekBarSpeed.setVisibility(View.GONE);
      mSeekBarBrightness.setVisibility(View.GONE);
      mSeekBarSoundVolume.setVisibility(View.GONE);
    }
    else {
      if(mIsLock == true) {
        mButtonUnlock.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            setSystemUiVisibility();
          }
        }, 1000);

      } else {
        mTopArea.setVisibility(View.VISIBLE);
        mBottomArea.setVisibility(View.VISIBLE);
        mButtonUnlock.setVisibility(View.GONE);
        mLeftArea.setVisibility(View.GONE);
        mRightArea.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_ui_auto_hide", true) &&
              mIsEditing == false) {
              setSystemUiVisibility();
            }
            mIsEditing = false;
          }
        }, 2000);
      }
    }
    // When locked, the unlock button is shown and then hidden with the bars after 1 second,
    // whichever branch ran above.
    if(mIsLock == true) {
      mButtonUnlock.setVisibility(View.VISIBLE);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          mButtonUnlock.setVisibility(View.GONE);
          setSystemUiVisibility();
        }
      }, 1000);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Colours are reapplied because they may have changed while another screen was shown.
    recolorAll();
    // Removing before posting keeps a single ChangeTime chain running after repeated resumes.
    mChangeTimeHandler.removeCallbacks(ChangeTime);
    mChangeTimeHandler.postDelayed(ChangeTime, 100);
    // Video width and height are 0 until a video is prepared, so sizing is skipped for audio and
    // before preparation.
    if(mMediaPlayer.getVideoWidth() > 0 && mMediaPlayer.getVideoHeight() > 0) {
      updateVideoSize();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // With key_background_playback off the notification service is stopped; with it on, the
    // service starts as long as the playlist has files.
    if(!PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_background_playback", false)) {
      stopService();
    } else {
      if(mPlaylist.size() > 0) {
        startService();
      }
    }
    // The time label stops updating while the fragment is not resumed.
    mChangeTimeHandler.removeCallbacks(ChangeTime);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mChangeTimeHandler.removeCallbacks(ChangeTime);
    mSleepTimerHandler.removeCallbacks(SleepTimer);
    stopService();
    // No call reaches the player once it is gone.
    ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE))
        .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    if(mMediaPlayer != null) {
      // Without a file path there is no playlist, and no position to save.
      File file = (mPlaylist != null) ? mPlaylist.get(mCurrentIndex) : null;
      if(file != null) {
        SharedPreferences.Editor memoryData;
        memoryData = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
        // The position is stored under key_resume_playback_ plus the file path, which
        // prepareMediaPlayer checks and onDialogAction seeks to.
        memoryData.putInt("key_resume_playback_" + file.getPath(), mMediaPlayer.getCurrentPosition());
        memoryData.apply();
      }
      mMediaPlayer.stop();
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    // Clearing the singleton makes the next getInstance build a new fragment rather than return
    // this destroyed one.
    sInstance = null;
  }

  /**
   * Redraws every button and text from the current state fields (repeat, shuffle, timer, playing)
   * and the colour strings from ColorDataManager, so it can be called again at any time.
   */
  private void recolorAll() {
    mAudioIcon.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_file_type_music, 4));
    mButtonUnlock.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_lock, 8));
    mButtonPlaylist.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_playlist, 8));
    mButtonSettings.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_settings, 8));
    mButtonLock.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_unlock, 8));
    mButtonPrevious.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_previous, 8));
    mButtonNext.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_next, 8));
    mButtonRotate.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_rotate, 8));
    mButtonBrightness.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_brightness, 8));
    mButtonSoundVolume.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_sound_volume, 8));
    mButtonFastForwardTenSec.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_fast_forward_ten_sec, 8));
    mButtonRewindTenSec.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_rewind_ten_sec, 8));
    switch(mRepeatType) {
      case 0:
        mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_off, 8));
        mButtonRepeat.setAlpha(0.5f);
        break;
      case 1:
        mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_all, 8));
        mButtonRepeat.setAlpha(1.0f);
        break;
      case 2:
        mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_one, 8));
        mButtonRepeat.setAlpha(1.0f);
        break;
    }
    if(mIsShuffle) {
      mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_on, 8));
      mButtonShuffle.setAlpha(1.0f);
    } else {
      mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_off, 8));
      mButtonShuffle.setAlpha(0.5f);
    }
    switch(mTimerType) {
      case 0:
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_off, 8));
        mButtonTimer.setAlpha(0.5f);
        break;
      case 1:
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_15, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 2:
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_30, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 3:
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_60, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 4:
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_90, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 5:
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_120, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
    }
    // The play icon shows only when the player exists and is paused; otherwise the pause icon
    // shows.
    if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
      mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_play, 8));
    } else {
      mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_pause, 8));
    }
    // Slots 9, 10 and 11 give the text colour, the seek bar track colour and the thumb colour;
    // each is parsed with Color.parseColor.
    String primaryTextColor = ColorDataManager.getColorData(mActivity, 9);
    String secondaryColor = ColorDataManager.getColorData(mActivity, 10);
    String accentColor = ColorDataManager.getColorData(mActivity, 11);
    mInformation.setTextColor(Color.parseColor(primaryTextColor));
    mTitle.setTextColor(Color.parseColor(primaryTextColor));
    mTime.setTextColor(Color.parseColor(primaryTextColor));
    mSpeed.setTextColor(Color.parseColor(primaryTextColor));
    mSeekBarSpeed.getProgressDrawable().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_IN);
    mSeekBarSpeed.getThumb().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
    mSeekBarBrightness.getProgressDrawable().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_IN);
    mSeekBarBrightness.getThumb().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
    mSeekBarSoundVolume.getProgressDrawable().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_IN);
    mSeekBarSoundVolume.getThumb().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
    mSeekBar.getProgressDrawable().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_IN);
    mSeekBar.getThumb().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
  }

    /**
     * Formats position and duration as mm:ss without wrapping hours: 65000 ms of 3600000 ms reads
     * 01:05 / 60:00; it also moves the seek bar, which is why ChangeTime calls it.
     */
    private void changeTime(int current) {
      int durationSeconds = (mDuration / 1000);
      int durationMinutes = mDuration / 60000;
      durationSeconds = durationSeconds - (durationMinutes * 60);

      int seconds = (current / 1000);
      int minutes = current / 60000;
      seconds = seconds - (minutes * 60);

      mTime.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", minutes, seconds, durationMinutes, durationSeconds));
      mSeekBar.setProgress(current);
    }
  /**
   * Sends the start action to NotificationService; stopService below sends its stop action through
   * the same startService call.
   */
  public void startService() {
      Log.e("Stratservice","Stratservice");
    Intent serviceIntent = new Intent(mActivity, NotificationService.class);
    serviceIntent.setAction("com.example.mediaplayer.action_start");
    mActivity.startService(serviceIntent);
  }

  private void stopService() {
      Log.e("stopservice","stopservice");
    Intent serviceIntent = new Intent(mActivity, NotificationService.class);
    serviceIntent.setAction("com.example.mediaplayer.action_stop");
    mActivity.startService(serviceIntent);
  }

  /**
   * Before the view exists this only stores the path; once a playlist exists it also moves
   * mCurrentIndex to that file, but does not prepare it.
   */
  public void setFilePath(String filePath) {
    mFilePath = filePath;
    Logger.d("filePath: " + mFilePath);
    if(mPlaylist != null &&
      mPlaylist.size() > 0) {
      mCurrentIndex = mPlaylist.indexOf(new File(mFilePath));
    }
  }

  /**
   * Does nothing on an empty playlist; otherwise it records key_last_file_path, may ask about
   * resuming, then resets and loads the current file, and playback starts from onPrepared.
   */
  public void prepareMediaPlayer() {
      if(mPlaylist.size() >= 1) {
          try {
              File file = mPlaylist.get(mCurrentIndex);

              String filePath = file.getPath();
              Logger.d("filePath: " + filePath);

              SharedPreferences.Editor memoryData;
              SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
              memoryData = sp.edit();
              memoryData.putString("key_last_file_path", filePath);
              memoryData.apply();

              // The resume prompt appears only for the file opened through setFilePath, not for
              // files reached with next or previous, and only when key_resume_playback is on and a
              // position above 0 was saved.
              if (sp.getBoolean("key_resume_playback", false) &&
                      filePath.equals(mFilePath)) {
                  if(sp.getInt("key_resume_playback_" + filePath, 0) > 0) {
                      MessageDialogFragment dialogFragment;
                      dialogFragment = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_resume_playback,
                              getString(R.string.resume_playback), getString(R.string.resume_playback_message),
                              getString(R.string.resume), getString(R.string.cancel));
                      dialogFragment.setCancelable(false);
                      dialogFragment.setDialogListener(this);
                      dialogFragment.show(getFragmentManager(), getString(R.string.resume_playback));
                  }
              }
              // reset returns the player to its idle state from any earlier file, which
              // setDataSource requires.
              mMediaPlayer.reset();
              mMediaPlayer.setDataSource(filePath);
              mMediaPlayer.prepareAsync();
          } catch(IllegalArgumentException | IllegalStateException | IOException | SecurityException e) {
              e.printStackTrace();
          }
      }
  }

    /**
     * Sizes the texture view to the largest box with the video's aspect ratio that fits the full
     * display, centred, then mirrors it when key_flip_horizontal is on.
     */
    private void updateVideoSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point displaySizePoint = new Point(0, 0);
        // getRealSize exists from API 17; below that the raw size is read by reflection, and if
        // that fails the size stays 0 by 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(displaySizePoint);
        } else {
            try {
                Method method1 = Display.class.getMethod("getRawWidth");
                Method method2 = Display.class.getMethod("getRawHeight");
                displaySizePoint.set((Integer) method1.invoke(display),
                        (Integer) method2.invoke(display));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        float width = mMediaPlayer.getVideoWidth();
        float height = mMediaPlayer.getVideoHeight();
        float displayWidth = displaySizePoint.x;
        float displayHeight = displaySizePoint.y;

        float videoSizeWidth;
        float videoSizeHeight;

        // A video as wide or wider than the display fills the width: 1280x720 on a 1080x1920
        // portrait display scales by 1080 / 1280, giving 1080x607.5, cast to 1080x607; a narrower
        // video fills the height.
        if(width / height >= displayWidth / displayHeight) {
            videoSizeWidth = width * (displayWidth / width);
            videoSizeHeight = height * (displayWidth / width);
        } else {
            videoSizeWidth = width * (displayHeight / height);
            videoSizeHeight = height * (displayHeight / height);
        }

        Matrix matrix = new Matrix();
        // A scale of 1 leaves the texture unscaled, so the layout size below alone sets the shown
        // size.
        matrix.setScale(1, 1, videoSizeWidth, videoSizeHeight);
        mTextureView.setTransform(matrix);
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams((int)videoSizeWidth, (int)videoSizeHeight, Gravity.CENTER));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if(sp.getBoolean("key_flip_horizontal", false)) {
            mTextureView.setScaleX(-1);
        } else {
            mTextureView.setScaleX(1);
        }
    }

  /**
   * Hides the navigation and status bars without an immersive flag, so any touch brings them back
   * and fires the decor view listener.
   */
  private void setSystemUiVisibility() {

      mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN);


  }

  public int getCurrentIndex() {
    return mCurrentIndex;
  }

  /**
   * Only moves the index; prepareMediaPlayer must be called to play the file at it.
   */
  public void setCurrentIndex(int currentIndex) {
    mCurrentIndex = currentIndex;
  }

  public String getTitle() {
    // An empty string is returned before the playlist exists or when it is empty, so callers never
    // index into it.
    if(mPlaylist == null ||
      mPlaylist.isEmpty()) {
      return "";
    }

    return mPlaylist.get(mCurrentIndex).getName();
  }

  /**
   * Same mm:ss arithmetic as changeTime, with position and duration on two lines; empty once the
   * player is released.
   */
  public String getTimeString() {
    if(mMediaPlayer == null)
      return "";

    int currentPositionMs = mMediaPlayer.getCurrentPosition();
    int durationSeconds = (mDuration / 1000);
    int durationMinutes = mDuration / 60000;
    durationSeconds = durationSeconds - (durationMinutes * 60);

    int seconds = (currentPositionMs / 1000);
    int minutes = currentPositionMs / 60000;
    seconds = seconds - (minutes * 60);
    return String.format(Locale.US, "%02d:%02d\n%02d:%02d", minutes, seconds, durationMinutes, durationSeconds);
  }

  /**
   * Names come in the current play order, shuffled or not, so a list index matches mCurrentIndex.
   */
  public List<String> getPlaylist() {
    List<String> stringList = new ArrayList<>();
    for(File file : mPlaylist) {
      stringList.add(file.getName());
    }
    return stringList;
  }

  public boolean isPlaying() {
    return mMediaPlayer != null && mMediaPlayer.isPlaying();
  }
  public boolean isAlive() {
    return mMediaPlayer != null;
  }

  /**
   * start and pause also swap the play button's icon, so the button always shows the opposite
   * action.
   */
  public void start() {
    if (mMediaPlayer != null) {
      mMediaPlayer.start();
      mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_pause, 8));
    }
  }

  public void pause() {
    if (mMediaPlayer != null) {
      mMediaPlayer.pause();
      mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_play, 8));

    }
  }

  private void onClickRepeat() {
    switch(mRepeatType) {
      case 0:
        mRepeatType = 1;
        mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_all, 8));
        mButtonRepeat.setAlpha(1.0f);
        break;
      case 1:
        mRepeatType = 2;
        mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_one, 8));
        mButtonRepeat.setAlpha(1.0f);
        break;
      case 2:
        mRepeatType = 0;
        mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_off, 8));
        mButtonRepeat.setAlpha(0.5f);
        break;
    }
  }

  /**
   * Turning shuffle off restores folder order and finds the current file's new index; turning it
   * on shuffles and moves the current file to the front, so [a, b, c, d] playing c may become [d,
   * a, c, b] and then [c, d, a, b] with index 0.
   */
  private void onClickShuffle() {
    if(mIsShuffle) {
      mIsShuffle = false;
      mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_off, 8));
      mButtonShuffle.setAlpha(0.5f);
      File file = mPlaylist.get(mCurrentIndex);
      mPlaylist.clear();
      mPlaylist.addAll(mOriginalPlaylist);
      int index = 0;
      for(File f : mPlaylist) {
        if(f.equals(file)) {
          mCurrentIndex = index;
          break;
        }
        ++index;
      }
    } else {
      mIsShuffle = true;
      mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_on, 8));
      mButtonShuffle.setAlpha(1.0f);
      final File file = mPlaylist.get(mCurrentIndex);
      Collections.shuffle(mPlaylist);
      mCurrentIndex = 0;
      for(File f : mPlaylist) {
        if(f.equals(file)) {
          mPlaylist.remove(f);
          break;
        }
      }
      mPlaylist.add(0, file);
    }
  }

  /**
   * The entry order matches setTimer's cases, so the chosen row index becomes mTimerType when the
   * dialog answers through onDialogAction with the timer tag.
   */
  private void onClickTimer() {
    List<String> timeList = new ArrayList<>();
    timeList.add(getString(R.string.player_timer_off));
    timeList.add(getString(R.string.player_timer_15));
    timeList.add(getString(R.string.player_timer_30));
    timeList.add(getString(R.string.player_timer_60));
    timeList.add(getString(R.string.player_timer_90));
    timeList.add(getString(R.string.player_timer_120));
    ListDialogFragment listDialogFragment = ListDialogFragment.newInstance(R.drawable.ic_player_timer_off, getString(R.string.timer), timeList);
    listDialogFragment.setDialogListener(this);
    listDialogFragment.show(getFragmentManager(), getString(R.string.timer));
  }

  private void setTimer(int timerType) {
    mTimerType = timerType;
    int time = 0;
    switch(mTimerType) {
      case 0:
        time = 0;
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_off, 8));
        mButtonTimer.setAlpha(0.5f);
        break;
      case 1:
        time = 15;
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_15, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 2:
        time = 30;
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_30, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 3:
        time = 60;
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_60, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 4:
        time = 90;
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_90, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
      case 5:
        time = 120;
        mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_120, 8));
        mButtonTimer.setAlpha(1.0f);
        break;
    }
    // Any earlier timer is cancelled first, so only the latest choice ends the activity; 15
    // minutes posts a delay of 900000 ms and off posts nothing.
    mSleepTimerHandler.removeCallbacks(SleepTimer);
    if(time != 0) {
      mSleepTimerHandler.postDelayed(SleepTimer, time * 1000 * 60);
    }
  }

  private void onClickPlaylist() {
        Intent intent = new Intent(getActivity(), PlaylistActivity.class);
        startActivity(intent);
  }

  private void onClickSettings () {
      // Settings open only after the interstitial closes or fails to show.
      base_am_interstial_new.ShowInterstial(new InterstialListner() {
    @Override
    public void onAdInstallClick() {

    }

    @Override
    public void onAdFailedClick() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public void onAdCloseClick() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));

    }
});

  }

  /**
   * Lock and unlock set the flag before Tap, because Tap chooses which controls to show from it.
   */
  private void onClickLock() {
    mIsLock = true;
    setSystemUiVisibility();
    Tap();
  }

  private void onClickUnLock() {
    mIsLock = false;
    setSystemUiVisibility();
    Tap();
  }

  /**
   * Within the first 3 seconds this goes back one file, later it restarts the current one; at
   * index 0 repeat off restarts, repeat all wraps to the last file, and repeat one always restarts
   * and plays.
   */
  public void onClickPrevious() {
    switch(mRepeatType) {
      case 0:
        if(mCurrentIndex == 0) {
          mMediaPlayer.seekTo(0);
        } else {
          if(mMediaPlayer.getCurrentPosition() < 3000) {
            mCurrentIndex--;
            prepareMediaPlayer();
          } else {
            mMediaPlayer.seekTo(0);
          }
        }
        break;
      case 1:
        if(mCurrentIndex == 0) {
          if(mMediaPlayer.getCurrentPosition() < 3000) {
            mCurrentIndex = mPlaylist.size() - 1;
            prepareMediaPlayer();
          } else {
            mMediaPlayer.seekTo(0);
          }
        } else {
          if(mMediaPlayer.getCurrentPosition() < 3000) {
            mCurrentIndex--;
            prepareMediaPlayer();
          } else {
            mMediaPlayer.seekTo(0);
          }
        }
        break;
      case 2:
        mMediaPlayer.seekTo(0);
        start();
        break;
    }
  }

  /**
   * Pausing shows and refills the banner container; resuming hides it.
   */
  public void onClickPlay()
  {
      if(mMediaPlayer.isPlaying())
      {

          pause();
          RelativeLayout include_content = mRootView.findViewById(R.id.banner_container);
          include_content.setVisibility(View.VISIBLE);


          Native.Admob_mix_300(getActivity(), mRootView.findViewById(R.id.banner_container));


      }
      else
      {
          start();
          RelativeLayout include_content = mRootView.findViewById(R.id.banner_container);
          include_content.setVisibility(View.GONE);
      }

  }
  /**
   * Returns false after hiding a visible banner and true when no banner was showing.
   */
  public boolean CheckBAck()
  {
      RelativeLayout include_content = mRootView.findViewById(R.id.banner_container);
      if(include_content.getVisibility() == View.VISIBLE)
      {
          include_content.setVisibility(View.GONE);
          return false;
      }
      else return true;
  }
  /**
   * Repeat off stops at the last file by seeking to 0 and pausing, repeat all wraps to index 0,
   * and repeat one replays the current file.
   */
  public void onClickNext() {
    switch(mRepeatType) {
      case 0:
        if(mCurrentIndex < mPlaylist.size() - 1) {
          mCurrentIndex++;
          prepareMediaPlayer();
        } else {
          mMediaPlayer.seekTo(0);
          pause();
        }
        break;
      case 1:
        if(mCurrentIndex < mPlaylist.size() - 1) {
          mCurrentIndex++;
        } else {
          mCurrentIndex = 0;
        }
        prepareMediaPlayer();
        break;
      case 2:
        mMediaPlayer.seekTo(0);
        start();
        break;
    }
  }

  private void onClickRotate() {
    if(mIsLandscape) {
      mIsLandscape = false;
      // Requesting a new orientation can restart the activity unless it handles the configuration
      // change itself; in that case onConfigurationChanged below runs.
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    } else {
      mIsLandscape = true;
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    // The video is resized at once against the display's current size.
    updateVideoSize();
      Display display = mActivity.getWindowManager().getDefaultDisplay();
      Point displaySizePoint = new Point(0, 0);
      Point availableDisplaySizePoint = new Point(0, 0);
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          display.getRealSize(displaySizePoint);
      } else {
          try {
              Method method1 = Display.class.getMethod("getRawWidth");
              Method method2 = Display.class.getMethod("getRawHeight");
              displaySizePoint.set((Integer) method1.invoke(display), (Integer) method2.invoke(display));
          }
          catch(Exception e) {
              e.printStackTrace();
          }
      }
      display.getSize(availableDisplaySizePoint);
  }
  @Override
  public void  onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
      Log.e("onConfigunged: ", "  "+newConfig.orientation);
    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

      getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.e("onConfigunged: ", "If  "+newConfig.orientation);

    }else{
      Log.e("onConfigurged: ", "else  "+newConfig.orientation);

      getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }
  }

  /**
   * Opens the brightness bar with the stored level reapplied, so the bar and the window brightness
   * agree when it appears.
   */
  private void onClickBrightness() {
    mLeftArea.setVisibility(View.GONE);
    mRightArea.setVisibility(View.GONE);
    mSeekBarBrightness.setVisibility(View.VISIBLE);
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);

      WindowManager.LayoutParams layoutParams;
      layoutParams = mActivity.getWindow().getAttributes();
      int brightness = sp.getInt("key_player_brightness", (int)layoutParams.screenBrightness * 10);
      layoutParams.screenBrightness = brightness / 10.0f;
      mActivity.getWindow().setAttributes(layoutParams);
      mSeekBarBrightness.setMax(10);
      mSeekBarBrightness.setProgress(brightness);
  }

  private void onClickSoundVolume() {
    mLeftArea.setVisibility(View.GONE);
    mRightArea.setVisibility(View.GONE);
    mSeekBarSoundVolume.setVisibility(View.VISIBLE);
    // The bar's range is the music stream's index range, which lets its listener pass progress
    // straight to setStreamVolume.
    mSeekBarSoundVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    mSeekBarSoundVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  private void onClickFastForwardTenSec() {
    // Ten seconds forward or back from the current position; seekTo receives the sum as computed,
    // without clamping to 0 or mDuration.
    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);
  }

  private void onClickRewindTenSec() {
    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);
  }

  /* **************************************************************************************************
   * Surface Texture Listener
   * **************************************************************************************************
   */
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    // The player draws into this texture once it exists. It is detached when the texture is
    // destroyed, so the player stops drawing into it, and the surface and texture are released.
    mSurface = new Surface(surfaceTexture);
    mMediaPlayer.setSurface(mSurface);
  }
  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) { }
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
  {
    mMediaPlayer.setSurface(null);
    mSurface.release();
    // Returning true lets the TextureView release the SurfaceTexture itself, and nothing more is
    // drawn into it.
    return true;
  }
  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) { }

  @Override
  public void onDialogAction(String tag, Object data) {
      // The tag tells the two dialogs apart: the timer list returns the chosen row index, and the
      // resume prompt returns the button pressed.
      if(tag.equals(getString(R.string.timer))) {
          setTimer((Integer)data);
      } else
          if(tag.equals(getString(R.string.resume_playback))) {
        switch((int)data) {
          // Only the positive button seeks to the saved position; any other answer leaves playback
          // from the start.
          case DialogInterface.BUTTON_POSITIVE:
            mMediaPlayer.seekTo(PreferenceManager.getDefaultSharedPreferences(mActivity)
              .getInt("key_resume_playback_" + mPlaylist.get(mCurrentIndex).getPath(), 0));
            break;
        }
      }
  }
  /**
   * Highest music stream index, read in onViewCreated.
   */
  protected int maxVolume;
  /**
   * -1 means the stream volume has not been read yet; onDown sets it, and onVolumeSlide reads it
   * on the drag's first call. brightness works the same way for onBrightnessSlide.
   */
  protected int volume = -1;

}
