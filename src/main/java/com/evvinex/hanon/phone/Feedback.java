/*
 * Lets the user enter feedback text and optional contact details and send them. onCreate binds the
 * views, builds the loading dialog and attaches CharCountWatcher to the content field. submit
 * trims both fields, rejects blank content, shows the dialog and hands the text to a SubmitTask
 * only when a network is available. The task's Boolean result closes the dialog and, when true,
 * thanks the user and closes the screen.
 */
package com.evvinex.hanon.phone;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.task.AsyncTaskBase;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.widget.LoadingDialog;

public class Feedback extends BaseActivity {
	private LoadingDialog progressDialog;
	private EditText contentEdit,contactEdit;
	private TextView wordNumView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity_feedback);
		wordNumView = (TextView)findViewById(R.id.word_num);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		contactEdit = (EditText) findViewById(R.id.feedback_contact);
		progressDialog = new LoadingDialog(this, getResources().getString(R.string.submitting));
		contentEdit.addTextChangedListener(new CharCountWatcher());
	}
	
	// Shows the remaining character count and cuts input beyond 200 characters
	private class CharCountWatcher implements TextWatcher{
		private CharSequence previousText;
		private  int selectionStart,selectionEnd;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The label shows 200 minus the length held in previousText, so 150 characters gives
			// 50.
			wordNumView.setText((200- previousText.length())+"");
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			// Over the limit, the character before the cursor plus any selection is deleted, so
			// typing a 201st character at the end removes it; the text and cursor are then put
			// back into the field.
			if (previousText.length() > 200) {
				
				Toast.makeText(Feedback.this, getResources().getString(R.string.phone_feedback_num_warn), Toast.LENGTH_SHORT).show();
				s.delete(selectionStart-1,
						selectionEnd);
				int tempSelection = selectionStart;
				contentEdit.setText(s);
				contentEdit.setSelection(tempSelection);
			}
		}
	}
	
	public void back(View view){
		finish();
	}
	public void submit(View view){
		String content = contentEdit.getText().toString().trim();
		String contact = contactEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.phoen_feedback_not_empty, Toast.LENGTH_SHORT).show();
		}else{
			// The dialog is shown before the network check, so the offline branch must dismiss it
			// itself.
			progressDialog.show();
			if (AppUtils.isNetworkAvailable(this)) {
				new SubmitTask().submitFeedback(content,contact);
			}else{
				progressDialog.dismiss();
				AppUtils.showNetworkTip(this);
			}
		}
	}
	private class SubmitTask extends AsyncTaskBase {
		@Override
		protected void onPostExecute(Object result) {
			showResult((Boolean) result);
		}

		/**
		 * On false only the dialog closes, leaving the typed text on screen for another try.
		 */
		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result) {
				Toast.makeText(Feedback.this, R.string.phone_thanks_for_feedback, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
