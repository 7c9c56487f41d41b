/*
 * Drives a list's multi-select action mode with a delete action and a select-all action, and
 * leaves the item count and the actual removal to a subclass. Creating the mode inflates the menu,
 * keeps the select-all item and vibrates. Each check change retitles that item and the mode.
 * Delete asks for confirmation, removes the checked rows through deleteAll or deleteItem, then
 * calls onItemsDeleted and ends the mode. The select-all item's title doubles as its state, so
 * onItemCheckedStateChanged must keep it in step with the checks.
 */
package com.evvinex.hanon.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import com.evvinex.hanon.R;

public abstract class MultiChoiceDeleteCallback implements AbsListView.MultiChoiceModeListener {

    /**
     * Kept from onCreateActionMode so that onItemCheckedStateChanged can retitle it; it is set
     * only once the action mode has been created.
     */
    private MenuItem selectAllItem;
    private Context context;
    private AbsListView listView;
    private Vibrator vibrator;

    public MultiChoiceDeleteCallback(Context context, AbsListView lv) {
        this.context = context;
        this.listView = lv;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE); // 创建震动，第一次触发LongClick的时候伴随震动
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_mode_delete, menu);
        selectAllItem = menu.findItem(R.id.action_mode_select_all);
        vibrator.vibrate(120);
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Read before the dialog opens; the confirm handler uses this count, not a fresh one.
        final int itemCount = getItemCount();
        switch (item.getItemId()) {
            case R.id.action_mode_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.confirm_delete).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // When every row is checked, one deleteAll call replaces the per-row
                        // deletes.
                        if (listView.getCheckedItemCount() == itemCount) {
                            deleteAll();
                        } else {
                            // Walking from the last position down means that, if deleteItem
                            // removes its row, the positions still to be checked keep their index.
                            for (int j = itemCount - 1; j >= 0; j--) {
                                if (listView.isItemChecked(j)) {
                                    deleteItem(j);
                                }
                            }
                        }
                        onItemsDeleted();
                        Toast.makeText(context, R.string.delete_success, Toast.LENGTH_LONG).show();
                        mode.finish();
                    }
                }).setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            case R.id.action_mode_select_all:
                // The title says what a tap will do: while it reads select_all every row gets
                // checked, otherwise every row gets unchecked.
                boolean isSelectAll = item.getTitle().equals(context.getResources().getString(R.string.select_all));
                for (int j = 0; j < itemCount; j++) {
                    listView.setItemChecked(j, isSelectAll);
                }
                break;
        }
        return false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                          boolean checked) {
        if (listView != null) {
            int checkedCount = listView.getCheckedItemCount();
            // Example: with 5 items and all 5 checked, the item reads cancel_select_all, so the
            // next tap clears them; unchecking any one row sets it back to select_all.
            if (checkedCount == getItemCount()) {
                selectAllItem.setTitle(R.string.cancel_select_all);
            } else {
                selectAllItem.setTitle(R.string.select_all);
            }
            // The count goes into the already_select_number format string as text to form the mode
            // title.
            mode.setTitle(String.format(context.getResources().getString(R.string.already_select_number), String.valueOf(checkedCount)));
        }
    }

    public abstract int getItemCount();

    /**
     * Called once for each checked position, highest position first, when only some rows are
     * checked.
     */
    public abstract boolean deleteItem(int position);

    public abstract boolean deleteAll();

    /**
     * Called after the deletes finish, before the success toast and before the mode closes.
     */
    public abstract void onItemsDeleted();
}
