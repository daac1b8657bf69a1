/*
 * Runs a match screen that switches between a home view (logo, topic tabs, settings) and a search
 * view where the user types text to match on. Button clicks, topic taps and saved-item taps lead
 * into enterSearch, exitSearch or submitMatch, which toggle widget visibility in mirrored order
 * and flip inSearchMode. submitMatch hands the trimmed text to MatchViewModel, whose LiveData
 * streams, observed from onActivityCreated, drive the progress dialog, the topic pager and the
 * saved-item list. A MatchFoundEvent from EventBus, registered in onCreateView and unregistered in
 * onDestroy, closes the dialog and opens a chat.
 */
package com.allavik.allavik.ui.match;

import android.animation.LayoutTransition;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.baselibrary.event.MatchFoundEvent;
import com.allavik.allavik.R;
import com.allavik.allavik.base.SimpleFragmentPagerAdapter;
import com.allavik.allavik.base.adapter.ScrollToTopObserver;
import com.allavik.allavik.domain.TopicModel;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.allavik.helper.KeyboardUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.helper.VerifyChecker;
import com.allavik.allavik.ui.BaseImmersionFragment;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.match.settings.MatchSettingActivity;
import com.allavik.allavik.ui.match.topic.MatchTopicFragment;
import com.allavik.allavik.widget.WrapTextWatcher;
import com.allavik.allavik.widget.dialog.MatchProgressDialog;
import com.allavik.lib.database.dao.Said;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the progress dialog's callback, the topic pages' click listener and the saved-item
 * adapter's listener, so user actions in those children come back through this fragment.
 */
public class MatchFragment extends BaseImmersionFragment implements MatchProgressDialog.MatchCallback, MatchTopicFragment.OnTopicClickListener, MatchSaidAdapter.SaidActionListener {

    @BindView(R.id.iv_m_back)
    ImageView mIvMBack;
    @BindView(R.id.tv_m_title)
    TextView mTvMTitle;
    @BindView(R.id.tv_m_match)
    TextView mTvMMatch;
    @BindView(R.id.iv_m_setting)
    ImageView mIvMSetting;
    @BindView(R.id.rl_match)
    RelativeLayout mRlMatch;
    @BindView(R.id.et_m)
    EditText mEtM;
    @BindView(R.id.iv_m_logo)
    ImageView mIvMLogo;
    @BindView(R.id.card_to_input)
    CardView mCardToInput;
    @BindView(R.id.rl_m_logo_and_input)
    RelativeLayout mRlMLogoAndInput;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.iv_match_earth)
    ImageView mIvEarth;
    @BindView(R.id.iv_home_bg)
    ImageView mIvHomeBg;
    @BindView(R.id.ll_match_said)
    LinearLayout mLLMatchSaid;
    @BindView(R.id.ll_match_topic)
    LinearLayout mLLMatchTopic;
    @BindView(R.id.rv_match_said)
    RecyclerView mRVMatchSaid;
    /**
     * Created in onActivityCreated; methods that call it, such as enterSearch and onResume, rely
     * on that having run first.
     */
    private MatchViewModel viewModel;
    private MatchSaidAdapter saidAdapter;

    /**
     * Both fades are shared by enterSearch and exitSearch, so one widget can be fading in while
     * another fades out with the same instance.
     */
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    /**
     * True while the search view is showing; enterSearch returns early when it is set, and
     * onBackPressed uses it to turn back into a return to the home view.
     */
    private boolean inSearchMode = false;

    /**
     * Zero means no cap is active; otherwise it holds the character length the input had when its
     * byte size first reached 150.
     */
    private int lengthLimit = 0;

    private MatchProgressDialog matchProgressDialog;

    /**
     * Caps input by byte size, not characters: in UTF-8, the Android default charset, 150 ASCII
     * characters give 150 bytes and a cap of 150, while 50 three-byte characters also give 150
     * bytes and freeze the cap at 50.
     */
    private WrapTextWatcher textWatcher = new WrapTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The button is enabled only while the field holds any text; trimming and the
            // six-character minimum are checked later in submitMatch.
            mTvMMatch.setEnabled(!TextUtils.isEmpty(mEtM.getText()));
            if (mEtM.getText().toString().getBytes().length >= 150) {
                // Only the first crossing captures the length, so further edits above the
                // threshold keep the same limit.
                if (lengthLimit == 0) {
                    lengthLimit = mEtM.getText().toString().length();
                }
            } else {
                // Dropping below 150 bytes clears the captured value, so the next crossing
                // captures a new one.
                lengthLimit = 0;
            }
            if (lengthLimit != 0) {
                // setFilters replaces every filter on the field with this single length cap.
                InputFilter[] filters = {new InputFilter.LengthFilter(lengthLimit)};
                mEtM.setFilters(filters);
            }
        }
    };

    public static MatchFragment newInstance() {
        return new MatchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.match_fragment;
    }

    /**
     * Builds the 200 ms fades, attaches the input watcher, creates the progress dialog that the
     * status and error observers use, and prepares the saved-item list.
     */
    @Override
    protected void initView() {
        super.initView();
        showAnimation = new AlphaAnimation(0f, 1f);
        hideAnimation = new AlphaAnimation(1f, 0f);
        showAnimation.setDuration(200);
        hideAnimation.setDuration(200);

        // Animates size changes inside the logo-and-input container, so it resizes smoothly when
        // its children toggle visibility.
        mRlMLogoAndInput.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        mEtM.addTextChangedListener(textWatcher);

        matchProgressDialog = new MatchProgressDialog(context);
        matchProgressDialog.setMatchCallback(this);
        ImageLoader.loadResImage(context, R.drawable.icon_input, mIvEarth);
        setupSaidList();

    }

    /**
     * Wires the saved-item list so taps on a row or its close icon call back into this fragment,
     * and registers a ScrollToTopObserver for the adapter's data changes.
     */
    private void setupSaidList(){
        saidAdapter = new MatchSaidAdapter();
        mRVMatchSaid.setAdapter(saidAdapter);
        saidAdapter.setListener(this);
        saidAdapter.registerAdapterDataObserver(new ScrollToTopObserver(mRVMatchSaid));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment, and each stream uses the fragment as
        // lifecycle owner, so updates arrive only while it is at least started.
        viewModel = ViewModelProviders.of(this).get(MatchViewModel.class);

        viewModel.getMatchResult().observe(this, this::onMatchResult);
        viewModel.getMatchStatus().observe(this, this::onMatchStatusChanged);
        viewModel.getMatchError().observe(this, this::showError);
        viewModel.getTopicList().observe(this, this::setupTopics);
        viewModel.getSaidList().observe(this, this::updateSaids);
        viewModel.getToast().observe(this, this::showToast);
    }

    @Override
    public boolean onBackPressed() {
        if (inSearchMode) {
            exitSearch();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Status 11 opens the dialog and starts its matching state, status 14 tells it to finish;
     * every other value is ignored.
     */
    protected void onMatchStatusChanged(int status) {
        switch (status) {
            case 11:
                matchProgressDialog.show();
                matchProgressDialog.startMatch();
                break;
            case 14:
                matchProgressDialog.finishMatch();
                break;
        }
    }

    @Override
    public void onCancelClicked() {
        viewModel.cancelMatch();
    }

    /**
     * Retry re-reads the field, so it resubmits whatever text is there now and runs the same
     * length check.
     */
    @Override
    public void onRetryClicked() {
        submitMatch();
    }

    /**
     * Reverses enterSearch: fades out the input row and saved-item list, fades the home controls
     * back in, hides the keyboard, clears the text and restores the home background.
     */
    private void exitSearch() {
        mEtM.startAnimation(hideAnimation);
        mEtM.setVisibility(View.INVISIBLE);
        mTvMMatch.startAnimation(hideAnimation);
        mTvMMatch.setVisibility(View.INVISIBLE);
        mIvMBack.startAnimation(hideAnimation);
        mIvMBack.setVisibility(View.INVISIBLE);
        mTvMTitle.startAnimation(hideAnimation);
        mTvMTitle.setVisibility(View.INVISIBLE);
        mLLMatchSaid.startAnimation(hideAnimation);
        // The two lists use GONE so only the visible one takes layout space; the other widgets use
        // INVISIBLE and keep theirs.
        mLLMatchSaid.setVisibility(View.GONE);

        mIvMLogo.startAnimation(showAnimation);
        mIvMLogo.setVisibility(View.VISIBLE);
        mCardToInput.startAnimation(showAnimation);
        mCardToInput.setVisibility(View.VISIBLE);
        mIvMSetting.startAnimation(showAnimation);
        mIvMSetting.setVisibility(View.VISIBLE);
        mLLMatchTopic.startAnimation(showAnimation);
        mLLMatchTopic.setVisibility(View.VISIBLE);

        KeyboardUtils.hideKeyboard(mEtM, context);
        // Clearing fires the watcher, which disables the match button and resets lengthLimit to
        // zero.
        mEtM.setText("");
        inSearchMode = false;
        ImageLoader.loadResImage(context, R.drawable.home_bg, mIvHomeBg);
    }

    /**
     * Counts characters after trimming: "  hello " trims to 5 and is rejected with a toast, while
     * "hello!" has 6 and goes to the view model.
     */
    private void submitMatch() {
        KeyboardUtils.hideKeyboard(mEtM, context);
        String input = mEtM.getText().toString().trim();
        if (input.length() < 6) {
            ToastUtils.show(context, "太短了！");
            return;
        }
        viewModel.startMatch(input);
    }

    /**
     * Swaps the home view for the search view, shows the keyboard, switches the background to
     * plain white and asks the view model to reload saved items; the guard makes a repeat call,
     * such as a topic tap while already searching, skip all of this.
     */
    private void enterSearch() {
        if (inSearchMode) return;

        mIvMLogo.startAnimation(hideAnimation);
        mIvMLogo.setVisibility(View.INVISIBLE);
        mCardToInput.startAnimation(hideAnimation);
        mCardToInput.setVisibility(View.INVISIBLE);
        mIvMSetting.startAnimation(hideAnimation);
        mIvMSetting.setVisibility(View.INVISIBLE);
        mLLMatchTopic.startAnimation(hideAnimation);
        mLLMatchTopic.setVisibility(View.GONE);

        mEtM.startAnimation(showAnimation);
        mEtM.setVisibility(View.VISIBLE);
        mTvMMatch.startAnimation(showAnimation);
        mTvMMatch.setVisibility(View.VISIBLE);
        mIvMBack.startAnimation(showAnimation);
        mIvMBack.setVisibility(View.VISIBLE);
        mTvMTitle.startAnimation(showAnimation);
        mTvMTitle.setVisibility(View.VISIBLE);
        mLLMatchSaid.startAnimation(showAnimation);
        mLLMatchSaid.setVisibility(View.VISIBLE);

        KeyboardUtils.showKeyboard(mEtM, context);
        mEtM.requestFocus();
        inSearchMode = true;
        ImageLoader.loadResImage(context, android.R.color.white, mIvHomeBg);
        viewModel.loadSaids();
        // Jumps to the first saved item when the adapter holds any, so the list opens at its
        // start.
        if (saidAdapter.getItemCount() > 0) {
            mRVMatchSaid.scrollToPosition(0);
        }
    }

    @OnClick({R.id.iv_m_back, R.id.tv_m_match, R.id.iv_m_setting, R.id.card_to_input})
    public void onViewClicked(View view) {
        // When checkUserVerify returns true the click is dropped, so none of the four buttons
        // acts.
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity()))
            return;
        switch (view.getId()) {
            case R.id.iv_m_back:
                exitSearch();
                break;
            case R.id.card_to_input:
                enterSearch();
                break;
            case R.id.tv_m_match:
                submitMatch();
                break;
            case R.id.iv_m_setting:
                MatchSettingActivity.start(context);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Registers for MatchFoundEvent delivery; the matching unregister is in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void updateSaids(List<Said> saids) {
        saidAdapter.setItems(saids);
    }

    /**
     * Logs the result map as a "Match" analytics event, then clears the input only when
     * match_result equals "succeed"; the map must hold that key, since equals is called on its
     * value.
     */
    private void onMatchResult(HashMap<String,String> params){
        MobclickAgent.onEvent(context,"Match", params);
        if(params.get("match_result").equals("succeed")){
            mEtM.setText("");
        }
    }

    /**
     * Only the one literal message checked here switches the dialog to its invalid-content state;
     * any other error text shows the no-match state.
     */
    private void showError(String message) {
        switch (message) {
            case "敏感字符":
                matchProgressDialog.contentInvalid();
                break;
            default:
                matchProgressDialog.noMatchFound();
        }
    }

    private void setupTopics(List<TopicModel> topicModels) {
        // init topics
        mTabLayout.setupWithViewPager(mVp);
        // Both arrays are sized from the same list, so fragments[i] and titles[i] stay paired by
        // index; an empty list gives an adapter with no pages.
        Fragment[] fragments = new Fragment[topicModels.size()];
        String[] titles = new String[topicModels.size()];
        for (int i = 0; i < topicModels.size(); i++) {
            // Each page gets its topic's detail list and its index, and reports taps back here
            // through onTopicClick.
            MatchTopicFragment fragment = MatchTopicFragment.newInstance(topicModels.get(i).detail, i);
            fragment.setListener(this);
            fragments[i] = fragment;
            titles[i] = topicModels.get(i).board_type;
        }
        mVp.setAdapter(new SimpleFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
    }

    /**
     * Topic taps pass the same verification gate as the buttons, then put the topic's content into
     * the search field.
     */
    @Override
    public void onTopicClick(TopicModel.DetailBean bean) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity()))
            return;
        setInputText(bean.content);
    }

    /**
     * enterSearch runs first so the field is visible; setting text afterwards fires the watcher,
     * which enables the match button for non-empty content.
     */
    private void setInputText(String text) {
        enterSearch();
        mEtM.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Topics are requested on each resume, so the tabs are rebuilt whenever the topic stream
        // emits again.
        viewModel.loadTopics();
    }

    @Override
    public void onItemClicked(Said said) {
        // Reuses the same search-field path as topic taps, with the saved item's content as the
        // text.
        setInputText(said.getContent());
    }

    /**
     * Runs on the main thread. It closes the dialog if open, clears the input and opens the chat
     * for event.emAccount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MatchFoundEvent event) {
        if (matchProgressDialog.isShowing()) matchProgressDialog.dismiss();
        // Clearing the editable fires the watcher just as setText does, resetting the button and
        // the length cap.
        mEtM.getText().clear();
        ChatActivity.start(context, event.emAccount);
    }

    @Override
    public void onCloseClicked(Said said) {
        // The view model receives only the item's text, not the Said object.
        viewModel.removeSaid(said.getContent());
    }
}
