package com.lorvirel.appstore.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.TabWidget;
import com.lorvirel.appstore.ui.view.impl.SearchAppView;
import com.lorvirel.appstore.ui.view.impl.SearchRecommedView;

import java.text.MessageFormat;

/**
 * Search: an on-screen keyboard on the left types the keyword; on the right, search
 * recommendations while the keyword is empty, else the apps found (command 10) or the no-result
 * prompt. Opened by MainActivity's search button and by home tiles of type 6.
 */
public class SearchActivity extends ThemeListenerActivity implements View.OnClickListener, TextWatcher,
		SearchAppView.RefreshUI {

	private static final int[] KEYS = { R.id.A, R.id.B, R.id.C, R.id.D, R.id.E, R.id.F, R.id.G, R.id.H, R.id.I,
			R.id.J, R.id.K, R.id.L, R.id.M, R.id.N, R.id.O, R.id.P, R.id.Q, R.id.R, R.id.S, R.id.T, R.id.U, R.id.V,
			R.id.W, R.id.X, R.id.Y, R.id.Z, R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5,
			R.id.num6, R.id.num7, R.id.num8, R.id.num9, R.id.keyword1, R.id.keyword2, R.id.keyword3, R.id.keyword4,
			R.id.keyword5, R.id.keyword6, R.id.keyword7, R.id.keyword8 };

	private EditText searchEdit;
	private SearchAppView searchAppView;
	private View defaultPrompt, hasResult, noneResult, progressBar, letters, numbers;
	private TextView hasResultKeywords, resultCount, noneResultKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		init();
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);
		for (int id : KEYS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.backspace).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.switchBtn).setOnClickListener(this);
		letters = findViewById(R.id.ABCLayout);
		numbers = findViewById(R.id.numLayout);
		defaultPrompt = findViewById(R.id.layout_defaultprompt);
		hasResult = findViewById(R.id.layout_hasresult);
		noneResult = findViewById(R.id.layout_noneresult);
		progressBar = findViewById(R.id.progressBar);
		hasResultKeywords = (TextView) findViewById(R.id.hasresultkeywords);
		resultCount = (TextView) findViewById(R.id.resultcount);
		noneResultKeyword = (TextView) findViewById(R.id.noneresultkeyword);

		TabManager recommedManager = new TabManager(this) {
			public void toLeft() {
				keybroadRequestFocus();
			}
		};
		recommedManager.setContainer((TabWidget) findViewById(R.id.searchrecommed_container));
		recommedManager.setup(savedInstanceState);
		recommedManager.setCurrent(0, false);

		searchAppView = (SearchAppView) findViewById(R.id.searchAppView);
		searchAppView.setView(searchEdit);
		searchAppView.setRefreshUI(this);
		((SearchRecommedView) findViewById(R.id.searchrecommed_view)).setAppId(null, null);
		showPromptLayout();
		keybroadRequestFocus();
	}

	@Override
	public void onClick(View v) {
		String text = searchEdit.getText().toString();
		switch (v.getId()) {
		case R.id.backspace:
			if (text.length() > 0) {
				searchEdit.setText(text.substring(0, text.length() - 1));
			}
			break;
		case R.id.delete:
			searchEdit.setText("");
			break;
		case R.id.switchBtn:
			boolean showLetters = letters.getVisibility() != View.VISIBLE;
			letters.setVisibility(showLetters ? View.VISIBLE : View.GONE);
			numbers.setVisibility(showLetters ? View.GONE : View.VISIBLE);
			break;
		default:
			searchEdit.setText(text + ((Button) v).getText());
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString().trim();
		if (keyword.length() == 0) {
			showPromptLayout();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			searchAppView.setKeyWords(keyword);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void requestFinish() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void nonehasReuslt(String key) {
		noneResultKeyword.setText(MessageFormat.format(getString(R.string.search_result), key));
		show(noneResult);
	}

	@Override
	public void hasReuslt(String key, int numbers) {
		hasResultKeywords.setText(MessageFormat.format(getString(R.string.search_keyword), key));
		resultCount.setText(MessageFormat.format(getString(R.string.app_total), numbers));
		show(hasResult);
	}

	@Override
	public void keybroadRequestFocus() {
		findViewById(R.id.A).requestFocus();
	}

	@Override
	public void showPromptLayout() {
		progressBar.setVisibility(View.GONE);
		show(defaultPrompt);
	}

	private void show(View layout) {
		defaultPrompt.setVisibility(layout == defaultPrompt ? View.VISIBLE : View.GONE);
		hasResult.setVisibility(layout == hasResult ? View.VISIBLE : View.GONE);
		noneResult.setVisibility(layout == noneResult ? View.VISIBLE : View.GONE);
	}

	@Override
	protected View getBG_View() {
		return findViewById(R.id.searchLayout);
	}

	@Override
	protected View onCreateMsgBar() {
		return findViewById(R.id.msgBar);
	}
}
