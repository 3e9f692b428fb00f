/*
 * Hosts the editor screen, where a decoded ghost drawable in an Image3DView is layered over the
 * background photo named by the "PATH" intent extra, with a seek bar for ghost opacity, a
 * cover-flow gallery and a floating ball menu. onCreate builds these in a fixed order: image
 * views, then the hidden gallery, then the ball menu, whose items trigger save, share, border,
 * catalog, reset and exit. The static galleryState records what the gallery currently lists and
 * decides what a tap on it means. Save and share write the file on a worker thread, and mHandler
 * on the main thread finishes the job.
 */
package com.talrolio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.talrolio.data.AppData;
import com.talrolio.data.PatternConfig;
import com.talrolio.moboball.ActionItem;
import com.talrolio.moboball.BallAbsoluteLayout;
import com.talrolio.utils.BitMapUtils;
import com.talrolio.view.GalleryFlow;
import com.talrolio.view.Image3DView;
import com.talrolio.view.ImageAdapter;
import com.talrolio.view.OnScreenHint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the seek bar listener itself, so the three tracking callbacks below drive both the
 * ghost alpha and the on-screen percentage hint.
 */
public class EditActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Background photo as currently displayed, including any applied border; onBorderItemClick
     * recycles and rebuilds it.
     */
    private Bitmap bgBitmap;

    private Bitmap ghostBitmap;

    /**
     * Static views let the worker threads in saveToImage and shareImage reach the ghost view
     * without holding a reference to the activity.
     */
    public static ImageView bgImageView;

    public static Image3DView ghostImageView;

    public static SeekBar seekBar;

    /**
     * Message code sent by saveToImage on failure only; success sends an obtained message whose
     * what is 0, which the handler also treats as the save branch.
     */
    public static int SAVE = 1;

    public static int SHARE = 77;

    public static GalleryFlow galleryFlow;

    private OnScreenHint mScreenHint = null;

    public ImageAdapter galleryadapter;

    public ProgressDialog progressDialog;

    /**
     * Output file path, written by the save or share worker thread and read by mHandler on the
     * main thread; null signals that saving failed.
     */
    public static String realSavePath;

    private String pathString;

    /**
     * Ghost drawable resource id currently shown, passed to BitMapUtils.saveGhostToFile when
     * writing the output image.
     */
    private boolean itemHasOwned = false;

    int ghostId;

    /**
     * Border drawable id last applied; it stays 0 until a border is chosen and is passed unchanged
     * to the saver.
     */
    int borderId;

    /**
     * Ghost opacity on a 0 to 255 scale; the seek bar shows it as 0 to 100.
     */
    int alpha = 255;

    /**
     * Static gallery mode: GALLERY_CATALOG, GALLERY_INDEXER or GALLERY_BORDER; before any switch
     * it is 0, which onGhostItemClick handles like GALLERY_INDEXER.
     */
    public static int galleryState;

    private BallAbsoluteLayout ballAbsoluteLayout;

    /**
     * Index into PatternConfig ghostInfos chosen in catalog mode, used later by checkUnlock and by
     * the indexer adapter.
     */
    private int ghostCatalog;

    private List<ActionItem> list = new ArrayList<ActionItem>();

    public static final int GALLERY_CATALOG = 1, GALLERY_INDEXER = 2, GALLERY_BORDER = 3;

    public static final int SHARE_EXIT = 999;
    /**
     * Array backing the current gallery adapter; changeGhostImage and onBorderItemClick index by
     * the tapped position, so it must be replaced together with the adapter.
     */
    public Integer images[];

    /**
     * Handler created on the main thread, so handleMessage runs there and can dismiss the dialog,
     * show toasts and start activities that the worker threads cannot touch.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Both success and failure paths send a message, so this null check is what tells them
            // apart.
            if (realSavePath == null) {
                showToast("Save failed");
                return;
            }
            // After a successful save, a SHARE message opens ShareActivity; any other code (0 from
            // a successful save) marks the return flag and ends the process.
            sendMediaScanBroadcast();
            if (msg.what == SHARE) {
                showShareImageActivity();
            }
            else {
                setReturnFlag();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the saved file so the media store indexes it
     * and gallery apps can list it; requires realSavePath to be non-null.
     */
    public void sendMediaScanBroadcast() {
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(realSavePath))));
    }

    public void buyUltimateVersion() {
    }

    /**
     * Called with a position in the current images array, so it is only correct while the gallery
     * lists ghost drawables; it decodes that drawable at screen height, swaps it into the ghost
     * view and hides the gallery.
     */
    public void changeGhostImage(int which) {
        ghostId = images[which];
        galleryFlow.setVisibility(View.INVISIBLE);
        ghostBitmap = BitMapUtils.decodeBitmap(ghostId,
                AppData.getInstance().screenHeight);
        ghostImageView.setmGhostBitmap(ghostBitmap);
        ballAbsoluteLayout.setBallBgToReturn(false);
    }

    /**
     * Runs after initImageViews: a null background means the PATH image could not be loaded, and
     * the dialog's OK button sets the return flag and ends the process. The first-run branch still
     * runs in that case, hiding the seek bar and putting the ghost view into welcome mode.
     */
    public void checkBitmapAndFirstRun() {

        if (bgBitmap == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(EditActivity.this);
            dialog.setTitle(EditActivity.this.getResources().getString(R.string.nobitmap));
            dialog.setPositiveButton(EditActivity.this.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ImageAdapter.cleanGalleryCache();
                            setReturnFlag();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            dialog.show();
        }

        if (AppData.getInstance().checkFirstRun()) {
            seekBar.setVisibility(View.INVISIBLE);
            ghostImageView.enableWelcomeMode();
        }
    }

    /**
     * Builds the default sixteen-ghost gallery and makes ghost1 current, matching the bitmap
     * initImageViews already decoded; the gallery is added hidden and only shown by the switchTo
     * methods.
     */
    public void initGalleryView() {
        images = new Integer[] {
                R.drawable.ghost1, R.drawable.ghost2, R.drawable.ghost3,
                R.drawable.ghost4, R.drawable.ghost5, R.drawable.ghost6,
                R.drawable.ghost7, R.drawable.ghost8, R.drawable.ghost9,
                R.drawable.ghost10, R.drawable.ghost11, R.drawable.ghost12,
                R.drawable.ghost13, R.drawable.ghost14, R.drawable.ghost15,
                R.drawable.ghost16
        };
        ghostId = images[0];
        galleryadapter = new ImageAdapter(this, images, ImageAdapter.NEEDNT_CHECK);
        galleryadapter.createReflectedImages();
        galleryFlow = new GalleryFlow(this);
        galleryFlow.setAdapter(galleryadapter);
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
        	public void onItemClick(AdapterView<?> arg0, View arg1,
        			int position, long arg3) {

                onGhostItemClick(position);

            }
        });
        // The gallery is added to toplayout with full-size LinearLayout params, even though the
        // parent is a RelativeLayout.
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.toplayout);
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        topLayout.addView(galleryFlow, par);
        galleryFlow.setVisibility(View.INVISIBLE);
    }

    void initIAB() {
        PatternConfig.getInstance().isBillingSupport = true;
        if (!PatternConfig.getInstance().isBillingSupport) {
            PatternConfig.getInstance().isBillingSupport = false;
        }
    }

    /**
     * Must run after setContentView, since it looks up views by id, and after AppData.initContext,
     * since screenHeight sizes the ghost bitmap.
     */
    public void initImageViews() {
        bgImageView = (ImageView) findViewById(R.id.bg_inageview);
        ghostImageView = (Image3DView) findViewById(R.id.ghost_inageview);
        pathString = this.getIntent().getStringExtra("PATH");
        seekBar = (SeekBar) findViewById(R.id.alpha_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // Maps alpha 255 to progress 100 (255 / 2.55), so the bar starts at full opacity.
        seekBar.setProgress((int) (alpha / 2.55f));
        seekBar.setVisibility(View.VISIBLE);
        bgBitmap = BitMapUtils.getRightBitmapForImageView(pathString);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bgImageView.setImageBitmap(bgBitmap);
        ghostBitmap = BitMapUtils.decodeBitmap(R.drawable.ghost1,
                AppData.getInstance().screenHeight);
        ghostImageView.setmGhostBitmap(ghostBitmap);
        ghostImageView.reset();
    }

    /**
     * Creates the floating ball menu at the position index stored by onStop (6 if none is stored)
     * and attaches one ActionItem per action; each listener closes the ball after acting.
     */
    public void initMOBOBall() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.toptoplayout);
        SharedPreferences share = getSharedPreferences("ballinfo", MODE_WORLD_READABLE);
        int positionIndex = share.getInt("positionIndex", 6);

        // switchGalleryToCatalog is a field initializer, so it already exists when onCreate
        // reaches here and the ball can use it as its return action.
        ballAbsoluteLayout = new BallAbsoluteLayout(this, switchGalleryToCatalog);
        ballAbsoluteLayout.add();
        frameLayout.addView(ballAbsoluteLayout);
        ballAbsoluteLayout.setIndex(positionIndex);

        View.OnClickListener resetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ghostImageView.reset();
                ballAbsoluteLayout.close();
            }
        };

        View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveToImage only starts a worker thread, so this sleep briefly delays closing
                // the ball; the save itself finishes later through mHandler.
                saveToImage();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ballAbsoluteLayout.close();
            }
        };

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
                ballAbsoluteLayout.close();

            }
        };

        View.OnClickListener rateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getMarket = new Intent();
                getMarket.setAction(Intent.ACTION_VIEW);
                getMarket.setData(Uri.parse("market://details?id=com.talrolio.activity"));
                EditActivity.this.startActivity(getMarket);
            }
        };

        View.OnClickListener borderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBorder();
                ballAbsoluteLayout.close();
            }
        };

        View.OnClickListener exitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onReturnDialog();
                ballAbsoluteLayout.close();
            }
        };
        View.OnClickListener tattooClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                buyUltimateVersion();
                ballAbsoluteLayout.close();

            }
        };
        View.OnClickListener chooseClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToCatalog();
                ballAbsoluteLayout.close();

            }
        };
        // Items are added in display order, each with its own numeric id, label, icon and
        // listener; setList hands the complete list to the ball.
        ActionItem saveItem = new ActionItem(0, getResources().getString(R.string.save),
                BitmapFactory.decodeResource(getResources(), R.drawable.save),
                saveClickListener);
        list.add(saveItem);

        ActionItem resetItem = new ActionItem(1, getResources().getString(R.string.reset),
                BitmapFactory.decodeResource(getResources(), R.drawable.reset),
                resetClickListener);
        list.add(resetItem);

        ActionItem shareItem = new ActionItem(2, getResources().getString(R.string.share),
                BitmapFactory.decodeResource(getResources(), R.drawable.share), shareClickListener);
        list.add(shareItem);

        ActionItem borderItem = new ActionItem(3, getResources().getString(R.string.boder),
                BitmapFactory.decodeResource(getResources(), R.drawable.rationy), borderListener);
        list.add(borderItem);

        ActionItem rateItem = new ActionItem(5, getResources().getString(R.string.scaley),
                BitmapFactory.decodeResource(getResources(), R.drawable.rationy),
                rateClickListener);
        list.add(rateItem);

        ActionItem chooseItem = new ActionItem(6, getResources().getString(R.string.choose),
                BitmapFactory.decodeResource(getResources(), R.drawable.choose), chooseClickListener);
        list.add(chooseItem);

        ActionItem tattooItem = new ActionItem(7, getResources().getString(R.string.tattoo),
                BitmapFactory.decodeResource(getResources(), R.drawable.tottoo),
                tattooClickListener);
        list.add(tattooItem);

        ActionItem exitItem = new ActionItem(8, getResources().getString(R.string.exit),
                BitmapFactory.decodeResource(getResources(), R.drawable.exit), exitClickListener);
        list.add(exitItem);

        ballAbsoluteLayout.setList(list);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from ShareActivity, whatever its result code, sets the return flag and ends
        // the process instead of resuming the editor.
        if (requestCode == SHARE_EXIT) {
            setReturnFlag();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData.getInstance().initContext(EditActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        initIAB();
        initImageViews();
        initGalleryView();
        initMOBOBall();
        checkBitmapAndFirstRun();
    }

    /**
     * Dispatches a gallery tap by galleryState: catalog opens that catalog's ghosts, border
     * applies a frame, and otherwise the ghost is swapped only when PatternConfig reports it
     * unlocked. A locked ghost just hides the gallery.
     */
    public void onGhostItemClick(int which) {
        if (galleryState == GALLERY_CATALOG) {
            switchToIndexer(which);
        }
        else if (galleryState == GALLERY_BORDER) {
            onBorderItemClick(which);
        }
        else {
            if (PatternConfig.getInstance().checkUnlock(ghostCatalog, which)) {
                changeGhostImage(which);
            }
            else {
                galleryFlow.setVisibility(View.INVISIBLE);
                ballAbsoluteLayout.setBallBgToReturn(false);
            }

        }
    }

    /**
     * Reloads the background from pathString before framing it, so borders replace each other
     * rather than stacking. If an IOException is thrown it is printed and the method still records
     * borderId and displays bgBitmap.
     */
    public void onBorderItemClick(int which) {
        try {
            bgBitmap.recycle();
            bgBitmap = BitMapUtils.getRightBitmapForImageView(pathString);
            bgBitmap = BitMapUtils.setBitmapBorder(bgBitmap, PatternConfig.BORDER_ID[which]);
        } catch (IOException e) {
            e.printStackTrace();
        }

        borderId = PatternConfig.BORDER_ID[which];
        bgImageView.setImageBitmap(bgBitmap);
        galleryFlow.setVisibility(View.INVISIBLE);
        ballAbsoluteLayout.setBallBgToReturn(false);

    }

    /**
     * Stores RETURNFLAG=true in the private "SETTING" preferences. commit writes synchronously, so
     * the value is on disk before the callers kill the process.
     */
    public void setReturnFlag() {
        System.out.println("EditActivity.setReturnFlag()");
        SharedPreferences settings = AppData.getInstance().getContext().getSharedPreferences(
                "SETTING",
                MODE_PRIVATE);
        settings.edit().putBoolean("RETURNFLAG", true).commit();
    }

    /**
     * Exit confirmation: OK recycles both bitmaps if still live, clears the gallery cache, sets
     * the return flag and ends the process; Cancel only dismisses.
     */
    public void onReturnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        builder.setTitle(EditActivity.this.getResources().getString(R.string.tip));
        builder.setMessage(EditActivity.this.getResources().getString(R.string.sure_exit));
        builder.setPositiveButton(EditActivity.this.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                        }
                        if (ghostBitmap != null && !ghostBitmap.isRecycled()) {
                            ghostBitmap.recycle();
                        }
                        ImageAdapter.cleanGalleryCache();
                        setReturnFlag();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        builder.setNeutralButton(EditActivity.this.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Consumes BACK by returning true after showing the exit dialog, so the activity is not
     * finished by default handling; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onReturnDialog();

        }
        else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Integer math from progress 0 to 100 onto 0 to 255, e.g. progress 50 gives 255*50/100 =
        // 127.
        alpha = 255 * progress / 100;
        ghostImageView.setAlphaF(alpha);
        // The hint exists only after the first touch drag, so changes made before then update only
        // the alpha.
        if (mScreenHint != null) {
            mScreenHint.setText(getResources().getString(R.string.transparenceis) + progress
                    + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A new hint is made on every drag start and cancelled on its end; onStopTrackingTouch
        // relies on this having run first.
        mScreenHint = OnScreenHint.makeText(
                EditActivity.this,
                getResources().getString(R.string.transparenceis) + seekBar.getProgress() + "%");
        mScreenHint.show();
    }

    /**
     * Persists the ball's current position under "positionIndex" so initMOBOBall can restore it
     * next time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences share = getSharedPreferences("ballinfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt("positionIndex", ballAbsoluteLayout.getIndex());
        edit.commit();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mScreenHint.cancel();
    }

    /**
     * Shows a progress dialog, then renders and writes the composite off the main thread from the
     * ghost view's transform infos, rotations, alpha, ghostId and borderId over the source photo.
     * The result path goes into realSavePath for mHandler.
     */
    public void saveToImage() {
        progressDialog = ProgressDialog.show(EditActivity.this,
                EditActivity.this.getResources().getString(R.string.pleasewait),
                EditActivity.this.getResources().getString(R.string.saving));
        Thread savefileThread = new Thread() {
            @Override
            public void run() {
                try {
                    ImageAdapter.cleanGalleryCache();
                    Message message = mHandler.obtainMessage();
                    // saveChange is called before the getters, so the saver receives the view's
                    // latest transform state.
                    Image3DView ghostView = ghostImageView;
                    ghostView.saveChange();
                    realSavePath = BitMapUtils.saveGhostToFile(ghostView.getInfos(),
                            ghostView.getInfoPointer(), ghostView
                                    .getRotateX(), ghostView.getRotateY(), pathString, ghostId,
                            ghostView.getAlphaF(), borderId);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    realSavePath = null;
                    mHandler.sendEmptyMessage(SAVE);
                }
            }
        };
        savefileThread.start();
    }

    /**
     * Same pipeline as saveToImage, except both success and failure send SHARE, so on success the
     * handler opens ShareActivity with the saved path.
     */
    public void shareImage() {
        progressDialog = ProgressDialog.show(EditActivity.this,
                EditActivity.this.getResources().getString(R.string.pleasewait),
                EditActivity.this.getResources().getString(R.string.saving));
        Thread shareThread = new Thread() {
            @Override
            public void run() {
                try {
                    ImageAdapter.cleanGalleryCache();
                    Message message = mHandler.obtainMessage();
                    Image3DView ghostView = ghostImageView;
                    ghostView.saveChange();
                    realSavePath = BitMapUtils.saveGhostToFile(ghostView.getInfos(),
                            ghostView.getInfoPointer(), ghostView
                                    .getRotateX(), ghostView.getRotateY(), pathString, ghostId,
                            ghostView.getAlphaF(), borderId);
                    message.what = SHARE;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    realSavePath = null;
                    mHandler.sendEmptyMessage(SHARE);
                }
            }
        };
        shareThread.start();
    }

    /**
     * Started for a result with SHARE_EXIT, so onActivityResult catches its return.
     */
    public void showShareImageActivity() {
        Intent shareActivity = new Intent(EditActivity.this, ShareActivity.class);
        shareActivity.putExtra("PATH", realSavePath);
        startActivityForResult(shareActivity, SHARE_EXIT);
    }

    public void showToast(String str) {
        Toast.makeText(EditActivity.this, str, Toast.LENGTH_LONG).show();

    }

    /**
     * Refills the gallery with PatternConfig.BORDER_ID and sets border mode, so a tap reaches
     * onBorderItemClick with an index into that same array.
     */
    public void switchToBorder() {
        ImageAdapter.cleanGalleryCache();
        images = PatternConfig.BORDER_ID;
        EditActivity.galleryState = EditActivity.GALLERY_BORDER;
        galleryadapter = new ImageAdapter(EditActivity.this, images, ImageAdapter.NEEDNT_CHECK);
        galleryadapter.createReflectedImages();
        galleryFlow.setAdapter(galleryadapter);
        galleryFlow.setVisibility(View.VISIBLE);
        ballAbsoluteLayout.setBallBgToReturn(true);

    }

    /**
     * Builds one entry per ghost catalog from its first image; catalogs whose first image is null
     * leave a null slot, so positions keep matching ghostInfos indices.
     */
    public void switchToCatalog() {
        ImageAdapter.cleanGalleryCache();
        PatternConfig.GhostInfo[] infos = PatternConfig.getInstance().ghostInfos;
        images = new Integer[infos.length];
        int i = 0;
        for (PatternConfig.GhostInfo info : infos) {
            if (info.images[0] != null) {
                images[i] = info.images[0];
            }
            i++;
        }
        EditActivity.galleryState = EditActivity.GALLERY_CATALOG;
        galleryadapter = new ImageAdapter(EditActivity.this, images, ImageAdapter.NEEDNT_CHECK);
        galleryadapter.createReflectedImages();
        galleryFlow.setAdapter(galleryadapter);
        galleryFlow.setVisibility(View.VISIBLE);
        ballAbsoluteLayout.setBallBgToReturn(true);
    }

    /**
     * Only acts in catalog mode: it records the tapped catalog, shows that catalog's images and
     * passes ghostCatalog to the adapter in place of NEEDNT_CHECK, then switches to indexer mode.
     */
    public void switchToIndexer(int which) {
        if (galleryState == GALLERY_CATALOG) {
            this.ghostCatalog = which;
            ImageAdapter.cleanGalleryCache();
            PatternConfig.GhostInfo currentInfo = PatternConfig.getInstance().ghostInfos[ghostCatalog];
            images = currentInfo.images;
            galleryState = GALLERY_INDEXER;
            galleryadapter = new ImageAdapter(EditActivity.this, images, ghostCatalog);
            galleryadapter.createReflectedImages();
            galleryFlow.setAdapter(galleryadapter);
            galleryFlow.setVisibility(View.VISIBLE);
            ballAbsoluteLayout.setBallBgToReturn(true);
        }

    }

    /**
     * Handed to BallAbsoluteLayout as its return action, sending the gallery back to the catalog
     * list.
     */
    View.OnClickListener switchGalleryToCatalog = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switchToCatalog();
        }
    };

}
