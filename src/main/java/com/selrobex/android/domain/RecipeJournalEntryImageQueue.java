/*
 * Keeps a local content-provider queue of pending requests that associate or deassociate a journal
 * image GUID with a recipe on the server. enqueue and enqueueUnlinked insert rows, updateEntryId
 * fills in a journal entry id later, and fromCursor rebuilds a queued item from a row.
 * processPending walks every queued row and skips any whose local image file still exists or whose
 * recipe id cannot be found. For the rest it sends the request and deletes the row when the reply
 * indicates success. The operation is stored as its enum ordinal.
 */
package com.selrobex.android.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selrobex.android.FileIOSupport;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.provider.RecipeImageQueueContract;

/**
 * Queued request that links a journal entry image GUID with its recipe on the server.
 */
public class RecipeJournalEntryImageQueue extends BaseEntity {

	/**
	 * Rows store the ordinal, and fromIndex reads it back as an index into values(). Reordering or
	 * inserting constants would change the meaning of rows already queued.
	 */
	public static enum OperationType {
		Associate,
		Deassociate;
		public static OperationType fromIndex(int index) {
			return OperationType.values()[index];
		}
		public String getActionName() {
			switch(this) {
			case Associate:
				return "associate";
			case Deassociate:
				return "deassociate";
			}
			// Unreachable for the two constants, but the compiler requires a return after a switch
			// with no default.
			return "associate";
		}
	}
	
	private String guid;
	private long rowId;
	private long entryId;
	private OperationType operationType;

	public RecipeJournalEntryImageQueue() {
	}
	public RecipeJournalEntryImageQueue(long arowId, long anEntryId, String aGuid, OperationType anOperation) {
		rowId = arowId;
		guid = aGuid;
		entryId = anEntryId;
		operationType = anOperation;
	}
	
	/**
	 * Expects a cursor positioned on a row that has all four contract columns.
	 */
	public static RecipeJournalEntryImageQueue fromCursor(Cursor data) {
		RecipeJournalEntryImageQueue j = new RecipeJournalEntryImageQueue();
		
		j.setRowId(data.getLong(data.getColumnIndex(RecipeImageQueueContract.ROW_ID)));
		j.setEntryId(data.getLong(data.getColumnIndex(RecipeImageQueueContract.ENTRY_ID)));
		j.setGuid(data.getString(data.getColumnIndex(RecipeImageQueueContract.GUID)));
		j.setOperationType(OperationType.fromIndex(data.getInt(data.getColumnIndex(RecipeImageQueueContract.OPERATION_TYPE))));
		return j;
	}
	
	/**
	 * The id is treated as the queue row id: it is looked up with findByRowId and used to build
	 * the delete URI. A missing row returns quietly.
	 */
	public static void deleteById(final Context context, long journalEntryId) {
		RecipeJournalEntryImageQueue entry = RecipeJournalEntryImageQueue.findByRowId(context, journalEntryId);
		if(entry == null) {
			// nothing to delete can return without error
			return;
		}
		context.getContentResolver().delete(RecipeImageQueueContract.buildUri(String.valueOf(journalEntryId)), null, null);
	}

	public static void updateEntryId(final Context context, long aRowId, long anEntryId) {
		RecipeJournalEntryImageQueue entry = RecipeJournalEntryImageQueue.findByRowId(context, aRowId);
		if(entry == null) {
			return;
		}
		entry.setEntryId(anEntryId);
		
		// Rewrites the whole row from the entity's values, selecting it by row id.
		context.getContentResolver().update(
				RecipeImageQueueContract.CONTENT_URI, 
				entry.toContentValues(), 
				RecipeImageQueueContract.ROW_ID + "=?", 
				new String[] {String.valueOf(aRowId)}
		);
	}

	
	public static void enqueue(final Context context, long aRowId, long anEntryId, String guid, OperationType anOperation) {
		RecipeJournalEntryImageQueue item = new RecipeJournalEntryImageQueue(aRowId, anEntryId, guid, anOperation);
		context.getContentResolver().insert(RecipeImageQueueContract.CONTENT_URI, item.toContentValues());
	} 
	
	public static void enqueueUnlinked(final Context context, long aRowId, String guid, OperationType anOperation) {
		// An entry id of -1 marks a row queued before its journal entry has an id. updateEntryId
		// can fill it in later.
		RecipeJournalEntryImageQueue.enqueue(context, aRowId, -1, guid, anOperation);
	} 

	public static RecipeJournalEntryImageQueue findByRowId(final Context context, long aRowId) {
		
		Cursor data = null;
		RecipeJournalEntryImageQueue item = null;
		try {

			// The row id is a long concatenated into the selection, and no projection is given, so
			// every column is returned.
			data = context.getContentResolver().query(
					RecipeImageQueueContract.CONTENT_URI,
					null,
					RecipeImageQueueContract.ROW_ID + "=" + aRowId, 
					null,
					null
			);
			// Only the first matching row is used. No match leaves item null.
			if(data.moveToFirst()) {
				item = RecipeJournalEntryImageQueue.fromCursor(data);
			}
		}
		catch(Exception ex) {
			// Any failure, including a null cursor from the query, returns null after closing the
			// cursor. The isClosed check keeps the finally block from closing it a second time.
			if(data!= null && !data.isClosed()) {
				data.close();
			}
			return item;
		}
		finally {
			if(data!= null && !data.isClosed()) {
				data.close();
			}
		}

		return item;
	}
	
	/**
	 * Returns false only when an exception stops the walk. Rows handled before the exception stay
	 * deleted, and rows skipped for a local file, a missing recipe or a failed reply still count
	 * as ok.
	 */
	public static boolean processPending(final Context context) {

		boolean ok = true;
		Cursor data = null;
		try {

			data = context.getContentResolver().query(
					RecipeImageQueueContract.CONTENT_URI,
					null,
					null, 
					null,
					null
			);
			if(data.moveToFirst()) {
				do {
					RecipeJournalEntryImageQueue todo = RecipeJournalEntryImageQueue.fromCursor(data);
					// entries whose local image file still exists are left for later
					if(FileIOSupport.getImageFile(context, todo.getGuid()).exists()) {
						continue;
					}
					
					
					OperationType operation = todo.getOperationType();
					// A recipe id of -1 means the recipe is not yet known, so the row is skipped.
					long recipeId = RecipeJournalEntry.findRecipeId(context, todo.getEntryId());
					if(recipeId == -1) {
						// recipe ID not found, try again later
						continue;
					}
					
					// Sends the action name for the operation together with the GUID, the recipe
					// id and the journal entry id.
					String wango = BaseEntity.requestString(context, R.string.path_image_entry_handler, new String[][] {
							 {"action", operation.getActionName()},
							 {"guid", todo.getGuid()},
							 {"recipeid", String.valueOf(recipeId)},
							 {"entryid", String.valueOf(todo.getEntryId())}
							 
					});
					
					// a short response counts as success
					if (wango == null || wango.length() > 2) {
						continue;
					}
					
					// remove from the queue on success
					deleteById(context, todo.rowId);
				} while(data.moveToNext());
			}
		}
		catch(Exception ex) {
			ok = false;
		}
		finally {
			if(data!= null && !data.isClosed()) {
				data.close();
			}
		}
		return ok;

	}
	
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put(RecipeImageQueueContract.ROW_ID, rowId);
		values.put(RecipeImageQueueContract.ENTRY_ID, entryId);
		values.put(RecipeImageQueueContract.GUID, guid);
		// Stores the ordinal, for example 0 for Associate and 1 for Deassociate, which fromIndex
		// reverses.
		values.put(RecipeImageQueueContract.OPERATION_TYPE, operationType.ordinal());
		
		return values;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}


	public long getEntryId() {
		return entryId;
	}
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public String getGuid() {
		return guid;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public OperationType getOperationType() {
		return operationType;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
}
