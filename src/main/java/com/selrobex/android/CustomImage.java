/*
 * Shows one shared photo as a single list: its rating, the current user's own rating, the owner,
 * an optional location map and the comments. On every resume it clears the cached record and row
 * views, shows progress and fetches the image record on a background thread; a Handler then builds
 * the list on the UI thread or reports the failure. Each list row is a small item-adapter object
 * that builds its own view and handles its clicks, and a BaseAdapter delegates to that array by
 * position. Rating, commenting, spam flagging and deleting go through managed dialogs, call the
 * server on a new thread and then reload. The id of the comment picked by a long press is held in
 * a field between the press and the dialog's action, and is kept in saved instance state.
 */
package com.selrobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrobex.android.data.recipe.RecipeImageData;
import com.selrobex.android.data.recipe.RecipeImageVote;
import com.selrobex.android.gallery.RemoteImageView;
import com.selrobex.android.util.AnalyticsUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class CustomImage extends MapActivity 
						 implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra name read by getRecipeID.
	 */
	public static final String KEY_RECIPEID = "KEY_RECIPEID";
	private static final String URL_PATH = "custom_image";
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog; the rate and comment
	 * dialogs are removed by doClearDialogs, so each is rebuilt the next time it is shown.
	 */
	private static final int DIALOG_COMMENT = 2;
	private static final int DIALOG_RATE = 1;
	private static final int DIALOG_CONFIRM_DELETE = 3;
	private static final int DIALOG_CONFIRM_SPAM = 4;
	private static final int DIALOG_CONFIRM_DELETE_COMMENT = 5;

	/**
	 * Options-menu item ids, matched in onOptionsItemSelected.
	 */
	private static final int DELETE_ID = 1;
	private static final int CANCEL_ID = 2;
	private static final int HOME_ID = 3;
	
	/**
	 * Loading indicator, looked up on the first showLoadingProgress call and cached after that.
	 */
	protected View customImageLoading;
	
	/**
	 * Row objects in list order; their indexes equal list positions, so the click handlers index
	 * straight into this array; built by getItemAdapters and reset to null by doReload.
	 */
	CustomImageListItemAdapter[] itemAdapters;
	/**
	 * Image record fetched by initialize; null until a load completes and reset on every reload.
	 */
	RecipeImageData data;
	/**
	 * Filled on first use by densityAdjust.
	 */
	DisplayMetrics dm;
	
	/**
	 * Cached map row, reused across getView calls within one load; doReload resets it so the next
	 * load builds a new row.
	 */
	private LinearLayout mapItemView;
	/**
	 * Created once per activity instance and not reset by doReload; later loads move this same
	 * view into their new map row.
	 */
	private MapView map;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private MapItemizedOverlay itemizedOverlay;
	private View photoItemView;
	
	/**
	 * Id of the vote whose row was last long-pressed, read by the spam and delete-comment actions;
	 * 0 means none; saved under "COMMENT_ID" so a recreated activity still acts on the same
	 * comment.
	 */
	private long commentFlagId;
	/**
	 * Watcher attached by the last onPrepareDialog, kept so it can be detached before a new one is
	 * added.
	 */
	private TextWatcher commentWatcher;

	/**
	 * Created with the activity, so messages are handled on the main thread; what == 1 comes from
	 * initialize after a failed fetch, and any other value finishes the load.
	 */
	private Handler finishInitializingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 1){
				CounterActivitySupport.handleInitializeError (CustomImage.this, 
						CounterActivitySupport.getStringResource(CustomImage.this, R.string.photos_retrieve_failure));				
			} else
				doFinishLoading();
		}
	};
	/**
	 * Posting a message defers the dialog removal until the current dialog callback has returned.
	 */
	Handler clearDialogsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            doClearDialogs();
        }   
    };
    
	
    /**
     * Title from the "exp" extra; null when the extra is absent.
     */
    protected String getRecipeTitle ()
    {
    	return getIntent().getStringExtra("exp");
    }
	/**
	 * Image id from the "id" extra, 0 when missing; initialize passes it to
	 * RecipeImageData.search.
	 */
	protected long getImageID ()
	{
		return getIntent().getLongExtra("id", 0);
	}
	protected long getRecipeID ()
	{
		return getIntent().getLongExtra(KEY_RECIPEID, 0);
	}
	
	/**
	 * The theme is set before super.onCreate, and the window feature is requested before
	 * setContentView, as Android requires; loading starts in onResume, not here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		CounterActivitySupport.setupTheme(this);
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.custom_image);
        setSubTitle(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_title));
    	setTitle(getRecipeTitle());
    	if (savedInstanceState == null) {
    		// Counted only on a fresh start, not when the activity is recreated from saved state.
    		AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
    	}
    	getListView().setOnItemLongClickListener(this);
    	getListView().setOnItemClickListener(this);
    	if (savedInstanceState != null)
    		commentFlagId = savedInstanceState.getLong("COMMENT_ID", 0);
    }
    /**
     * Writes into the layout's own title bar when it has one and falls back to the window title
     * otherwise.
     */
    public void setTitle(CharSequence title) {
  		TextView ttl = (TextView)findViewById (R.id.title_text);
  		if (ttl != null) {
  			ttl.setText(title);
  			ttl.setSelected(true);
  		} else 
  			super.setTitle(title);
  	}
    /**
     * Shows the sub-title view only if the layout has it; otherwise the text is dropped.
     */
    public void setSubTitle(CharSequence title) {
  		TextView ttl = (TextView)findViewById (R.id.title_sub_text);
  		if (ttl != null) {
  			ttl.setVisibility(View.VISIBLE);
  			ttl.setText(title);
  		} 
  	}

    /**
     * Looked up by android.R.id.list on every call, since this activity is a MapActivity and has
     * no ListActivity helpers.
     */
    private ListView getListView ()
    {
    	return (ListView)findViewById(android.R.id.list);
    }
    private void setListAdapter (ListAdapter adapter)
    {
    	getListView().setAdapter(adapter);
    }
    protected void onResume()
    {
    	super.onResume( );
    	// Reloads on every resume, so votes and comments are fetched again when the user comes
    	// back to this screen.
    	doReload();
    }
    
    /**
     * Called both from the UI thread and from the vote, comment, spam and delete worker threads,
     * so the reset runs through runOnUiThread; nulling data makes initialize fetch again, and
     * nulling the cached rows makes the new list build fresh views.
     */
    private void doReload() 
    {
    	runOnUiThread(new Runnable(){
    		public void run(){
    	data = null;
    	itemAdapters = null;
    	photoItemView = null;
    	mapItemView = null;
    	showLoadingProgress();
    	// The fetch runs on its own thread so the network call does not block the UI thread.
    	new Thread(new Runnable(){
            public void run(){
                initialize();
            }
        }).start();
    		}
    	});
    }
    /**
     * Runs on a worker thread; any exception is recorded and becomes message 1, while a search
     * that returns null without throwing sends 0 and doFinishLoading then closes the screen.
     */
    private void initialize() {
        int msg = 0;
        try {
        	if (data == null) 
            	data = RecipeImageData.search(this, getImageID());
		} catch (Exception ex) {
			CounterActivitySupport.pushSilentException(this, ex);
            msg = 1;
		}
		finishInitializingHandler.sendEmptyMessage(msg);
    }
    /**
     * Runs on the main thread through finishInitializingHandler; a null record closes the activity
     * instead of showing an empty list.
     */
    private void doFinishLoading()
    {
    	if (data == null)
    		finish();
    	else {
            setListAdapter(new CustomImageListAdapter(getItemAdapters()));  
    		dismissLoadingProgress();
    	}
    }
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
    	// The delete entry appears only once the record is loaded and belongs to the current user.
    	if (data != null && data.isCurrentUser())
    		menu.add(0, DELETE_ID, 0, CounterActivitySupport.getStringResource(this, R.string.shared_delete)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete));
    	menu.add(0, CANCEL_ID, 0, CounterActivitySupport.getStringResource(this, R.string.shared_back)).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_revert));
        menu.add(0, HOME_ID, 0, CounterActivitySupport.getStringResource(this, R.string.shared_counter_home)).setIcon(getResources().getDrawable(R.drawable.ic_home));
        
        return result;
    }

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
        switch(item.getItemId()) {
        case DELETE_ID:
        	showDialog(DIALOG_CONFIRM_DELETE);
        	result = true;
        	break;
        case CANCEL_ID:
        	finish();
        	result = true;
        	break;
        case HOME_ID:
        	goHome();
        	result = true;
        	break;
        default:
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void goHome ()
    {
    	// CLEAR_TOP returns to an existing Landing instance and closes the activities above it.
    	startActivity(new Intent(this, Landing.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The null and length checks skip clicks that arrive before the row array is built or
		// while a reload has cleared it.
		if(itemAdapters != null && itemAdapters.length > position) 
			itemAdapters[position].clicked();
	}
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
		if(itemAdapters != null && itemAdapters.length > position) 
			itemAdapters[position].longClicked();
		// Returning true consumes the long press, so the list does not also deliver it as a normal
		// item click.
		return true;
	}
    protected void onRestart() {
        super.onRestart();
        AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
    }
    /**
     * Builds rows in order: rating heading, rating bar, an add-comment row only when the user has
     * already rated, an owner heading, the photo, a location heading and map when allowed, a
     * comments heading, then one row per vote or a single no-comments row. Example: rated,
     * location shown and 3 votes gives 2+1+2+2+1+3 = 11 rows. Needs data to be non-null.
     */
    private CustomImageListItemAdapter[] getItemAdapters ()
    {
    	if (itemAdapters==null)
    	{
    		ArrayList<CustomImageListItemAdapter> adapters = new ArrayList<CustomImageListItemAdapter>();
    		adapters.add(new HeadingItemAdapter(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_rating)));
    		adapters.add(new RatingBarItemAdapter());
    		if (data.getCurrentUserRating() > 0)
    			adapters.add(new RatingAddCommentItemAdapter());
    		adapters.add(new HeadingItemAdapter(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_user_name)+" "+data.getNickname()));
    		adapters.add(new PhotoItemAdapter());
    		if (data.canShowLocation()){
    			adapters.add(new HeadingItemAdapter(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_user_location)));
    			adapters.add(new MapItemAdapter());
    		}
    		adapters.add(new HeadingItemAdapter(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_comments)));
    		int votes = data.getVotesSize();
    		if (votes == 0)
    			adapters.add(new RatingNoCommentsItemAdapter());
    		else{
    			for (int i = 0; i < votes; i++) {
    				adapters.add(new RatingCommentItemAdapter(i));
				}
    		}
    		itemAdapters = adapters.toArray(new CustomImageListItemAdapter[adapters.size()]);
    	}
    	return itemAdapters;
    }
  
    /**
     * Decoded bitmaps are immutable, so the image is copied into a new bitmap that a Canvas can
     * draw on; the caption is drawn in the default black, then in white one pixel further on,
     * which gives it a shadow. Any exception, such as null or undecodable bytes, is swallowed; a
     * failure before the copy is made returns null, and the caller then skips the placeholder.
     */
    private Bitmap createLoadingBitmap (byte[] lowRes)
    {
    	Bitmap result = null;
    	try {
	    	Bitmap orig = BitmapFactory.decodeByteArray(lowRes, 0, lowRes.length);
	    	result = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(), orig.getConfig());
	    	Canvas canvas = new Canvas(result);
	    	canvas.drawBitmap(orig, new Matrix(), null);
	    	Paint paint = new Paint();
	    	paint.setTextSize(20);
	    	canvas.drawText(CounterActivitySupport.getStringResource(this, R.string.photos_images_loading), 30, 30, paint);
	    	paint.setColor(Color.WHITE);
	    	canvas.drawText(CounterActivitySupport.getStringResource(this, R.string.photos_images_loading), 31, 31, paint);
    	} catch (Exception ex) {
    		
    	}
    	return result;
    }
    private void doLaunchMap ()
    {
   		// Opens the map with the same integer coordinates given to GeoPoint, which are
   		// microdegrees.
   		LaunchMapSupport.launch(this, data.getGeoLatInt(), data.getGeoLonInt());
    }
    private void updateRatingMessage (RatingBar rating, TextView msg)
    {
    	// The rating is cast to int, so 3.5 shows the 3-star text; 0, or any value outside 1 to 5,
    	// shows the unrated text.
    	switch ((int) rating.getRating()) {
		case 1:msg.setText(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_1_star));
			break;
		case 2:msg.setText(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_2_star));
			break;	
		case 3:msg.setText(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_3_star));
			break;
		case 4:msg.setText(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_4_star));
			break;	
		case 5:msg.setText(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_5_star));
			break;
		default:msg.setText(CounterActivitySupport.getStringResource(this, R.string.photos_single_image_unrated));
			break;
		}
    }
    
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putLong("COMMENT_ID", commentFlagId);
    	super.onSaveInstanceState(outState);
    }

    /**
     * OK is enabled only when both fields hold non-whitespace text; a nickname of "  " keeps it
     * disabled.
     */
    private void updateCommentDialogButton (Button button, EditText nickname, EditText comment)
    {
    	boolean enabled = true;
    	if (nickname.getText() == null || nickname.getText().toString().trim().length() == 0)
    		enabled = false;
    	else if (comment.getText() == null || comment.getText().toString().trim().length() == 0)
    		enabled = false;
    	button.setEnabled(enabled);
    }
    /**
     * The OK action flags the vote whose id is stored in commentFlagId.
     */
    private Dialog createMarkSpamDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(CounterActivitySupport.getStringResource(this, R.string.photos_mark_spam))
                .setPositiveButton(CounterActivitySupport.getStringResource(this, R.string.shared_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	doMarkSpam();
            }
        })
         .setNegativeButton(CounterActivitySupport.getStringResource(this, R.string.shared_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	/* User clicked cancel */
            }
        });
        return builder.create();
    }
    /**
     * The OK action deletes the vote whose id is stored in commentFlagId.
     */
    private Dialog createConfirmDeleteCommentDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(CounterActivitySupport.getStringResource(this, R.string.photos_delete_comment))
                .setPositiveButton(CounterActivitySupport.getStringResource(this, R.string.shared_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	doDeleteComment();
            }
        })
         .setNegativeButton(CounterActivitySupport.getStringResource(this, R.string.shared_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	/* User clicked cancel */
            }
        });
        return builder.create();
    }
    /**
     * The OK action deletes the whole image through doDelete.
     */
    private Dialog createConfirmDeleteDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(CounterActivitySupport.getStringResource(this, R.string.photos_delete_image))
                .setPositiveButton(CounterActivitySupport.getStringResource(this, R.string.shared_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	doDelete();
            }
        })
         .setNegativeButton(CounterActivitySupport.getStringResource(this, R.string.shared_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	/* User clicked cancel */
            }
        });
        return builder.create();
    }    
    /**
     * Labels and hints are set once, when the dialog is built; the nickname and the OK button
     * state are reset in onPrepareDialog each time the dialog is shown.
     */
    private Dialog createCommentDialog() {

    	LayoutInflater factory = getLayoutInflater();
        final View v = factory.inflate(R.layout.custom_image_comment_dialog, null);
        final Context ctx = v.getContext();
        CounterActivitySupport.setTextView(v,R.id.custom_image_comment_dialog_name_label,
        		CounterActivitySupport.getStringResource(ctx, R.string.photos_submit_name)+":");
        CounterActivitySupport.setTextView(v,R.id.custom_image_comment_dialog_comment_label,
        		CounterActivitySupport.getStringResource(ctx, R.string.photos_single_image_comment)+":");
        ((EditText)v.findViewById(R.id.custom_image_comment_dialog_name)).setHint(CounterActivitySupport.getStringResource(ctx, R.string.photos_submit_nickname));
        ((EditText)v.findViewById(R.id.custom_image_comment_dialog_comment)).setHint(CounterActivitySupport.getStringResource(ctx, R.string.photos_single_image_comment));
        
    	return new AlertDialog.Builder(this).setTitle(CounterActivitySupport.getStringResource(ctx, R.string.photos_single_image_comment))
                .setView(v)
                .setPositiveButton(CounterActivitySupport.getStringResource(ctx, R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// The fields are read back from the dialog passed to the callback rather
                    	// than from the captured layout.
                    	AlertDialog ad = (AlertDialog)dialog;
                    	EditText nickname= (EditText)ad.findViewById(R.id.custom_image_comment_dialog_name);
                    	EditText comment= (EditText)ad.findViewById(R.id.custom_image_comment_dialog_comment);
	 					doComment(comment.getText().toString(), nickname.getText().toString());
                    }
                })
                 .setNegativeButton(CounterActivitySupport.getStringResource(ctx, R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int whichButton) {
                    	// Removing the dialog on cancel means the next opening builds it again
                    	// with empty fields.
                    	clearDialogs();
                    }
                })
               .create();
    	

    }
    /**
     * The bar starts at the user's stored rating, and the star message follows every change to the
     * bar.
     */
    private Dialog createRatingDialog() {
    	LayoutInflater factory = getLayoutInflater();
        final View v = factory.inflate(R.layout.custom_image_rate_dialog, null);
        final RatingBar rating = (RatingBar)v.findViewById(R.id.custom_image_rating_dialog_rating);
        final TextView msg = (TextView)v.findViewById(R.id.custom_image_rating_dialog_msg);
        if (data != null) {
        	rating.setRating(data.getCurrentUserRating());
        	updateRatingMessage(rating, msg);
        }
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
				updateRatingMessage(rating, msg);
			}
        	
        });
    	return new AlertDialog.Builder(this).setTitle(CounterActivitySupport.getStringResource(v.getContext(), R.string.photos_single_image_rating_rate_it))
                .setView(v)
                .setPositiveButton(CounterActivitySupport.getStringResource(v.getContext(), R.string.shared_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	AlertDialog ad = (AlertDialog)dialog;
                    	RatingBar rating= (RatingBar)ad.findViewById(R.id.custom_image_rating_dialog_rating);
	 					doVote(rating.getRating());
                    }
                })
                 .setNegativeButton(CounterActivitySupport.getStringResource(v.getContext(), R.string.shared_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int whichButton) {
                    	clearDialogs();
                    }
                })
                .create();
    }
    /**
     * Fractional ratings are truncated and zero stars sends nothing; the local record takes the
     * new rating at once, while the network vote runs in the background.
     */
    private void doVote (float rating)
    {
    	final int val = (int)rating;
    	if (val > 0 && data != null) {
    		new Thread(new Runnable(){
    	        public void run(){
    	        	// Vote and reload run on the same thread, so the reload starts only after the
    	        	// vote call has returned.
    	        	RecipeImageVote.vote(CustomImage.this, data.getID(),val);
    	        	doReload();
    	        }
    	    }).start();
        	data.setCurrentUserRating(val);
        	
    	}
    }
    /**
     * Sends the comment from a worker thread, then reloads so the new comment appears in the list.
     */
    private void doComment (String comment, String nickname)
    {
    	final String v_comment = comment;
    	final String v_nickname = nickname;
    	new Thread(new Runnable(){
	        public void run(){
	        	RecipeImageVote.comment(CustomImage.this, data.getID(),v_comment, v_nickname);
	        	doReload();
	        }
	    }).start();

    }
	private void doMarkSpam ()
	{
		// 0 means no comment was long-pressed, so nothing is sent.
		if (commentFlagId > 0) {
		 	new Thread(new Runnable(){
		        public void run(){
		        	RecipeImageVote.spam(CustomImage.this, commentFlagId);
		        	doReload();
		        }
		    }).start();
		}
	}
	private void doDeleteComment ()
	{
		if (commentFlagId > 0) {
		 	new Thread(new Runnable(){
		        public void run(){
		        	RecipeImageVote.delete(CustomImage.this, commentFlagId);
		        	doReload();
		        }
		    }).start();
		}
	}
    /**
     * setResult and finish run after the delete call whether or not it threw, so the caller gets
     * RESULT_OK in both cases; a failure also shows a toast.
     */
    private void doDelete()
    {
    	showLoadingProgress();
    	new Thread(new Runnable(){
	        public void run(){
	        	try {
	        		RecipeImageData.delete(CustomImage.this, data.getID());
	        	} catch (Exception ex) {
	        		// toasts must be shown from the UI thread
	        		runOnUiThread(new Runnable(){
	        			public void run(){
	        				Toast toast = Toast.makeText(CustomImage.this, CounterActivitySupport.getStringResource(CustomImage.this, R.string.photos_delete_image_failed), Toast.LENGTH_LONG);
	        				toast.show();
	        			}
	        		});
	        	}
	        	setResult(RESULT_OK);

	            finish();
	        }
	    }).start();
    }
    private void clearDialogs ()
    {
        clearDialogsHandler.sendEmptyMessage(0);
    }
    private void doClearDialogs ()
    {
    	// removeDialog discards the instances, so onCreateDialog builds each of them fresh the
    	// next time it is shown.
    	removeDialog(DIALOG_RATE);
    	removeDialog(DIALOG_COMMENT);
    }
    /**
     * Android calls this once per id and keeps the dialog until it is removed; onPrepareDialog
     * runs on every later show.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch (id) {
		case DIALOG_RATE:
			dialog=createRatingDialog();
			break;
		case DIALOG_COMMENT:
			dialog=createCommentDialog();
			break;
		case DIALOG_CONFIRM_DELETE:
			dialog=createConfirmDeleteDialog();
			break;
		case DIALOG_CONFIRM_SPAM:
			dialog=createMarkSpamDialog();
			break;
		case DIALOG_CONFIRM_DELETE_COMMENT:
			dialog=createConfirmDeleteCommentDialog();
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;		
		}
    	return dialog;
    }
    /**
     * Runs every time the comment dialog is shown: the nickname is refilled from settings, and the
     * OK state and text watcher are tied to this dialog's widgets.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
    	  case DIALOG_COMMENT:
    		 final Button ok = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    		 final EditText nickname= (EditText)dialog.findViewById(R.id.custom_image_comment_dialog_name);
    		 nickname.setText(SettingsManager.getUserNickname(this));
    		 final EditText comment = (EditText)dialog.findViewById(R.id.custom_image_comment_dialog_comment);
    		 updateCommentDialogButton(ok, nickname, comment);
    		 TextWatcher watcher = new TextWatcher (){

				public void afterTextChanged(Editable arg0) {
					//nothing
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					//nothing
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updateCommentDialogButton(ok, nickname, comment);
				}
    			 
    		 };
    		 // Without this detach, each showing of the reused dialog would stack one more watcher
    		 // on the same fields.
    		 if (commentWatcher != null) {
    			 nickname.removeTextChangedListener(commentWatcher);
    			 comment.removeTextChangedListener(commentWatcher);
    		 }
    		 commentWatcher = watcher;
    		 nickname.addTextChangedListener(watcher);
    		 comment.addTextChangedListener(watcher);
        
        }
    } 
	/**
	 * Any exception here is swallowed, so a layout without the loading view still works.
	 */
	protected void showLoadingProgress() {
		try {
	        if (customImageLoading == null)
	        	customImageLoading = findViewById(R.id.loading);
	        if (customImageLoading != null)
	        	customImageLoading.setVisibility(View.VISIBLE);
			setProgressBarIndeterminateVisibility(true);
		} catch (Exception ex) {}
	}
	protected void dismissLoadingProgress() {
		try {
	        if (customImageLoading != null)
	        	customImageLoading.setVisibility(View.GONE);
			setProgressBarIndeterminateVisibility(false);
		} catch (Exception ex) {}
	}
    
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	onListItemClick((ListView)arg0, arg1, arg2, arg3);      
    }
    
    protected boolean isRouteDisplayed() {
        return false;
    }
    /**
     * Turns layout pixels into device pixels; at density 1.5, 200 becomes 300, and the cast drops
     * any fraction.
     */
    protected int densityAdjust (int px)
	{
		if (dm==null){
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}		
		return (int) ((float) px * dm.density);
	}
    /**
     * Public with a single View parameter, the form an android:onClick layout attribute needs.
     */
    public void onHomeClick(View v) {
    	goHome();
    }

    public void onSearchClick(View v) {
    	onSearchRequested();
    }
    
    /**
     * Disabled title row; isEnabled returns false so the list should not deliver clicks, and
     * clicked and longClicked throw if they are ever called.
     */
    private class HeadingItemAdapter implements CustomImageListItemAdapter
	{
		private String title;
		public HeadingItemAdapter (String title)
		{
			this.title = title;
		}
		public View createView(Context context,int position) {
			View result = getLayoutInflater().inflate(R.layout.custom_image_heading_row, null);
			TextView tv = (TextView)result.findViewById(R.id.custom_image_heading_row_title);
			tv.setText(title);
			return result;
		}

		public boolean isEnabled() {
			return false;
		}


		public void clicked() {
			throw new UnsupportedOperationException();
		}

		public void longClicked() {
			throw new UnsupportedOperationException();
		}
	}
    /**
     * When the user has already rated, shows that rating and hides the prompt; otherwise the
     * layout's defaults stay; a tap or long press opens the rating dialog.
     */
    private class RatingBarItemAdapter implements CustomImageListItemAdapter
	{
		public RatingBarItemAdapter ()
		{
		}
		public View createView(Context context,int position) {
			View result = getLayoutInflater().inflate(R.layout.custom_image_ratingbar_row, null);
			if (data.getCurrentUserRating()>0){
				RatingBar myRatingBar = (RatingBar)result.findViewById(R.id.custom_image_ratingbar_rating);
				myRatingBar.setRating(data.getCurrentUserRating());
				TextView msg = (TextView)result.findViewById(R.id.custom_image_ratingbar_msg);
				msg.setText(CounterActivitySupport.getStringResource(context, R.string.photos_single_image_rating_rate_it));
				msg.setVisibility(View.GONE);
			}
			return result;
		}

		public boolean isEnabled() {
			return true;
		}


		public void clicked() {
			showDialog(DIALOG_RATE);
		}

		public void longClicked() {
			showDialog(DIALOG_RATE);
		}
	}
	/**
	 * Shows the vote at index idx in the record; a long press stores its id and asks to delete it
	 * when it is the user's own vote, or to flag it as spam otherwise.
	 */
	private class RatingCommentItemAdapter implements CustomImageListItemAdapter
	{
		int idx;
		
		public RatingCommentItemAdapter (int idx)
		{
			this.idx = idx;
		}
		public View createView(Context context,int position) {
			View result = getLayoutInflater().inflate(R.layout.custom_image_comment_row, null);
			RecipeImageVote vote = data.getVote(idx);
			TextView by = (TextView)result.findViewById(R.id.custom_image_comment_by);
			RatingBar rating = (RatingBar)result.findViewById(R.id.custom_image_comment_vote);
			TextView comment = (TextView)result.findViewById(R.id.custom_image_comment_comment);
			by.setText(vote.getNickname());
			rating.setRating(vote.getVote());
			if (vote.getComment() != null && vote.getComment().length() > 0)
				comment.setText(vote.getComment());
			else
				comment.setVisibility(View.GONE);
			return result;
		}

		public boolean isEnabled() {
			return true;
		}


		/**
		 * A short tap on a comment does nothing.
		 */
		public void clicked() {
		}

		public void longClicked() {
			RecipeImageVote vote = data.getVote(idx);
			commentFlagId = vote.getID();
			showDialog (vote.isCurrentUser() ? DIALOG_CONFIRM_DELETE_COMMENT : DIALOG_CONFIRM_SPAM);
		}
	}
	private class RatingNoCommentsItemAdapter implements CustomImageListItemAdapter
	{

		public RatingNoCommentsItemAdapter ()
		{
		}
		public View createView(Context context,int position) {
			View view = getLayoutInflater().inflate(R.layout.custom_image_no_comments_row, null);
			CounterActivitySupport.setTextView(view,R.id.custom_image_no_comments_label,R.string.photos_single_image_no_comments);
			return view;
		}

		public boolean isEnabled() {
			return false;
		}


		public void clicked() {
			throw new UnsupportedOperationException();
		}

		public void longClicked() {
			throw new UnsupportedOperationException();
		}
	}
	private class RatingAddCommentItemAdapter implements CustomImageListItemAdapter
	{

		public RatingAddCommentItemAdapter ()
		{
		}
		public View createView(Context context,int position) {
			View result = getLayoutInflater().inflate(R.layout.custom_image_addcomment_row, null);
			CounterActivitySupport.setTextView(result,R.id.custom_image_post_comment_label,R.string.photos_single_image_comment_title);
			return result;
		}
		public boolean isEnabled() {
			return true;
		}

		public void clicked() {
			showDialog(DIALOG_COMMENT);
		}

		public void longClicked() {
			showDialog(DIALOG_COMMENT);
		}
	}
	/**
	 * The photo row is built once per load and cached in photoItemView, so repeated getView calls
	 * neither re-inflate it nor start the image load again.
	 */
	private class PhotoItemAdapter implements CustomImageListItemAdapter
	{
		public PhotoItemAdapter ()
		{
		}
		public View createView(Context context,int position) {
			if (photoItemView == null) {
				photoItemView = getLayoutInflater().inflate(R.layout.custom_image_photo_row, null);
				CounterActivitySupport.setTextView(photoItemView,R.id.custom_image_avarage_raiting_label,
				                                   CounterActivitySupport.getStringResource(context, R.string.photos_single_image_average_rating)+":");
				RemoteImageView imageView = (RemoteImageView)photoItemView.findViewById(R.id.custom_image_photo_image);
				RatingBar averageRatingBar = (RatingBar)photoItemView.findViewById(R.id.custom_image_photo_averageratingbar);
				TextView commentTv = (TextView)photoItemView.findViewById(R.id.custom_image_photo_comment);
				String remoteUrl = data.getFullImage();
				// While the full image is reported as not available, the low-res bytes with a
				// loading caption act as a placeholder until loadImage replaces them.
				if(!RemoteImageView.Exists(remoteUrl)) {
					//use low res when full image isn't available
					byte[] lowRes = data.getLowResImage();
					Bitmap lowResBmp = createLoadingBitmap(lowRes);
					if (lowResBmp != null)
						imageView.setImageBitmap(lowResBmp);
				}
				imageView.setRemoteURI(data.getFullImage());
				imageView.loadImage();
				averageRatingBar.setRating(data.getOverallRating());
				if (data.getComment() != null && data.getComment().length() > 0)
					commentTv.setText(data.getComment());
				else
					commentTv.setVisibility(View.GONE);
			}
			return photoItemView;
		}
		public boolean isEnabled() {
			return false;
		}


		public void clicked() {
			throw new UnsupportedOperationException();
		}

		public void longClicked() {
			throw new UnsupportedOperationException();
		}
	}
	/**
	 * A single MapView serves the activity across reloads; it is centred at zoom 10 on the photo's
	 * location with one marker, and is 200 units high scaled by densityAdjust.
	 */
	private class MapItemAdapter implements CustomImageListItemAdapter
	{
		public MapItemAdapter ()
		{
		}
		public View createView(final Context context,int position) {
			if (mapItemView == null) {
				mapItemView = (LinearLayout)getLayoutInflater().inflate(R.layout.custom_image_map_row, null);

				if (CustomImage.this.map==null){
					CustomImage.this.map = new MapView(context, context.getString(R.string.maps_api_key));

					GeoPoint point =new GeoPoint(data.getGeoLatInt(),data.getGeoLonInt());
					CustomImage.this.map.getController().setCenter(point);
					CustomImage.this.map.getController().setZoom(10);
					CustomImage.this.map.setBuiltInZoomControls(true);
					mapOverlays = CustomImage.this.map.getOverlays();


					drawable = context.getResources().getDrawable(R.drawable.bw_photo);

					itemizedOverlay = new MapItemizedOverlay(drawable);

					OverlayItem item1 = new OverlayItem(point, "", "");

					itemizedOverlay.addOverlay(item1);

					mapOverlays.add(itemizedOverlay);
				} else {
					// On a later load the map still sits in the previous row, and a view may have
					// only one parent, so it is detached before being added to the new row.
					LinearLayout l = (LinearLayout)CustomImage.this.map.getParent();
					if (l != null)
						try{
							l.removeView(CustomImage.this.map);
						}catch(Exception ex){}
				}
				mapItemView.addView(CustomImage.this.map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, densityAdjust(200)) );
			}
			return mapItemView;
		}

		public boolean isEnabled() {
			return true;
		}


		/**
		 * A tap opens the external map; a long press does nothing.
		 */
		public void clicked() {
			doLaunchMap();
		}

		public void longClicked() {
		}
	}

	/**
	 * Contract for one list row: build its view, say whether it can be clicked, and handle taps
	 * and long presses.
	 */
	private interface CustomImageListItemAdapter
	{
		View createView(Context context,int position);
		boolean isEnabled();
		void clicked();
		void longClicked();
	}
	/**
	 * Ignores convertView and returns whatever each row builds, so the photo and map rows hand
	 * back their cached views; getItem and getItemId both return the position.
	 */
	private class CustomImageListAdapter extends BaseAdapter
	{
	    private CustomImageListItemAdapter[] mEntries;

	    public CustomImageListAdapter(CustomImageListItemAdapter[] entries ) {
	        mEntries = entries;
	    }
	    public int getCount()
	    {
	        return mEntries.length;
	    }

	    public Object getItem(int position)
	    {
	        return position;
	    }

	    public long getItemId(int position)
	    {
	        return position;
	    }
	
	    public View getView(int position, View convertView,
	            ViewGroup parent) {
	
	    	return mEntries[position].createView(CustomImage.this,position);
	        
	    }
	    /**
	     * false makes the ListView ask isEnabled for each position, which disables the heading,
	     * photo and no-comments rows.
	     */
	    public boolean areAllItemsEnabled() {
	        return false;
	    }
	
	    public boolean isEnabled(int position) {
	        return mEntries[position].isEnabled();
	    }
	}
	/**
	 * Holds the map's marker items; boundCenterBottom anchors the bottom centre of the marker on
	 * the point.
	 */
	private class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		
		public MapItemizedOverlay(Drawable defaultMarker) {
			  super(boundCenterBottom(defaultMarker));
		}
		
		public void addOverlay(OverlayItem overlay) {
		    mOverlays.add(overlay);
		    // populate must run after every change, so that ItemizedOverlay reads size and
		    // createItem again.
		    populate();
		}
		
		@Override
	    protected OverlayItem createItem(int i) {
		  	return mOverlays.get(i);
	    }

	  	@Override
	  	public int size() {
	    	return mOverlays.size();
	  	}
	}
}
