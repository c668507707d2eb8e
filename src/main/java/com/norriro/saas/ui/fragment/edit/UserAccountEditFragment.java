/*
 * Edits the account name. The editor takes one line of 6 to 20 characters. Submitting checks the
 * text against a pattern and asks for confirmation; once the user confirms, it shows a progress
 * dialog and sends the new name through ApiClient.updateUsername. The reply arrives later as an
 * Otto event in updateUserAccount, which closes the progress dialog and calls submitResult only
 * when the code is 1.
 */
package com.norriro.saas.ui.fragment.edit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserAccountEntity;

public class UserAccountEditFragment extends EditBasicFragment
{


  private AlertDialog dialog;

  private boolean submitting = false;

  private ProgressDialog progressDialog;

  private AlertDialog.Builder dialogBuilder;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // This themed builder is made here and reused on every submit, so it exists before the action
    // button can call submitAccount.
    dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));

  }
  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    // The action button inside the inherited actionView starts the submit.
    actionButton = (TextView) actionView.findViewById(R.id.action_option_button);
    actionButton.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(final View v)
      {
        submitAccount();
      }
    });
  }

  @Override
  protected boolean usesLengthValidation()
  {
    return true;
  }

  @Override
  protected void configureEditor()
  {
    mEditText.setSingleLine(true);
    setMaxLength(20);
    setMinLength(6);
    getBasicActivity().setTitle(AppConfig.getInstance().getUserIdName());
    setTipsText(getResString(R.string.text_444));
  }

  public void submitAccount()
  {
    hideKeyboard();
    // Surrounding whitespace is trimmed before validation, so " abc123 " is checked as "abc123".
    final String username = mEditText.getText().toString().trim();
    if (validateContent(username))
    {

      // Created before the confirmation but shown only once the user confirms; it cannot be
      // cancelled while the request runs.
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getString(R.string.text_109));

      String userIdName = AppConfig.getInstance().getUserIdName();
      dialogBuilder.setMessage(String.format(getString(R.string.prompt_code), userIdName, username, userIdName)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){


        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          progressDialog.show();
          ApiClient.getInstance().updateUsername(username);
        }
      }).setNegativeButton(R.string.text_429, null).setCancelable(true);
      dialog = dialogBuilder.create();
      dialog.show();
      // The dialog's buttons can only be fetched after show(), so the negative button is
      // recoloured afterwards.
      Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
      negative.setTextColor(Color.parseColor("#7D7D7D"));

    }
  }
  @Override
  protected  boolean validateContent(String mContent)
  {
    boolean flag = true;
    // Requires a leading letter followed by 5 to 19 letters, digits, underscores or hyphens, 6 to
    // 20 characters in all: "a12345" passes, while "1abcde" and "ab" fail. On failure an alert
    // names the account field and false is returned.
    if (!mContent.matches("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$")){
      new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle)).setMessage(String.format(getString(R.string.user_account_disable), AppConfig.getInstance().getUserIdName()))
          .setPositiveButton(getString(R.string.confirm), null).show();
      flag = false;
    }
    return  flag;
  }
  @Override
  public void hideKeyboard()
  {
    InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
  }

  @Subscribe
  public void updateUserAccount(UserAccountEntity entity)
  {
    progressDialog.dismiss();
    // A null entity or any code other than 1 leaves the screen open, with only the progress dialog
    // closed.
    if (entity != null && entity.code == 1)
    {
      submitResult();
    }
  }
}
