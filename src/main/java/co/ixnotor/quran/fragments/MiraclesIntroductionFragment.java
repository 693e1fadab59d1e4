/*
 * Shows an introduction screen that combines formatted text with an embedded YouTube player.
 * onCreateView drives the sequence: it applies the language setting, inflates the layout, binds
 * the text view, adds a player fragment, starts that player's initialization and then fills in the
 * text. loadIntroduction picks one of three built-in HTML texts from a stored language index and
 * writes it into the bound view, so it can only run after binding. The player reports back later
 * through the two listener callbacks: success cues a video unless the player was restored, and
 * failure only writes a log entry.
 */
package co.ixnotor.quran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;

/**
 * This shows the miracles introduction as language-dependent HTML above an embedded video. The two
 * onInitialization overrides at the bottom are the YouTubePlayer.OnInitializedListener
 * callbacks. One handles the failure case and one handles the success case.
 */
public class MiraclesIntroductionFragment extends Fragment implements YouTubePlayer.OnInitializedListener  {

    /**
     * This stays null until ButterKnife.bind runs in onCreateView(...). Any call to
     * loadIntroduction before that bind would dereference null.
     */
    @BindView(R.id.tv_miracle_introduction)
    HtmlTextView textView;

    // Shows the introduction in the chosen language: 0 English, 1 Arabic, otherwise Kurdish.
    private void loadIntroduction() {

        // getActivity() and getString() both need the fragment to be attached, which holds while
        // onCreateView runs. The index is read fresh on each call rather than cached, so a
        // language change takes effect the next time the view is created.
        int language = AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));
        // Only 0 and 1 are checked explicitly. Any other value, for example 2, 7 or -1, falls
        // through to the final branch.
        if(language == 0){
            // setHtml parses the markup, so the "\n" pieces in the literal count only as
            // whitespace to the HTML parser. Visible structure comes from the h1, center and p
            // tags alone.
            textView.setHtml("<center><h1>Introduction</h1></center>\n" +
                    "<p>When one of the atheists tried to verify our lord Abraham peace arrive prevented the presence from securing the Maker of the universe, and denied the way that the universe is consistent and that God is living and dead, reacted by the forgiving, a moment logical certainty identified with the arrangement of the development of the sun and said: (فَإِنَّ اللَّهَ يَأْتِي بِالشَّمْسِ مِنَ الْمَشْرِقِ فَأْتِ بِهَا مِنَ الْمَغْرِبِ فَبُهِتَ الَّذِي كَفَرَ وَاللَّهُ لَا يَهْدِي الْقَوْمَ الظَّالِمِينَ) [Baqarah: 258]. Henceforth, the significance of discourse in the dialect of logical realities that no skeptic can withstand them, and consequently the champions of the twenty-first century are re-ball themselves deny the logical certainties to ruin the validity of the logical wonder of the Quran and Sunnah. " +
                    "\nAlso, after we informed on their destinations and hear the discussion of various names demonstrate that they deny the logical supernatural occurrence overall, " +
                    "\nIn addition, their way in this is scrutinizing the Muslim logical actuality; they say that the researchers of wonders think little of the psyches of Muslims and market off base data to inspire individuals with the presence of logical supernatural occurrence in the Quran! This drove me to react to them keeping in mind the end goal to demonstrate reality of these logical marvels, yet I discovered them didn't leave the examination in logical supernatural occurrences, however condemned, and the most effortless approach to deny the logical truth and this is their main event with all exploration. Along these lines, we will answer all the feedback, inshallah, until the point when we demonstrate to them reality of the book of Allah and reality of the message of Islam. By demonstrating some heavenly supernatural occurrences in His creation, which demonstrated by research, examines and logical organizations.</p>");
        }else if(language == 1){
            // Unlike the other two texts, this one also wraps the paragraph in a center tag. The
            // "\n" plus spaces fragments add only whitespace between sentences.
            textView.setHtml("<center><h1>المقدمة</h1></center><center><p>عندما تحدى أحد الملحدين سيدنا إبراهيم عليه السلام فأنكر وجود خالق للكون، وأنكر حقيقة كونية ثابتة وهي أن الله يحيي ويميت فرد عليه خليل الرحمن بحقيقة علمية ثانية تتعلق بنظام حركة الشمس فقال: (فَإِنَّ اللَّهَ يَأْتِي بِالشَّمْسِ مِنَ الْمَشْرِقِ فَأْتِ بِهَا مِنَ الْمَغْرِبِ فَبُهِتَ الَّذِي كَفَرَ وَاللَّهُ لَا يَهْدِي الْقَوْمَ الظَّالِمِينَ) [البقرة: 258]. "
                    + "من هنا ندرك أهمية الحوار بلغة الحقائق العلمية التي لا يمكن لأي ملحد أن يصمد أمامها، ولذلك فإن ملحدي القرن الحادي والعشرين يعيدون الكرة ذاتها فينكرون الحقائق العلمية للتشكيك بمصداقية الإعجاز العلمي للقرآن والسنة."
                    + "\n                "
                    + "وبعدما اطلعنا على مواقعهم وتسمع لحديثهم على اختلاف أسمائها تبين أنهم ينكرون الإعجاز العلمي برمَّته،"
                    + "\n                "
                    + " وطريقتهم في ذلك هي تشكيك المسلم بالحقيقة العلمية، فيقولون إن علماء الإعجاز يستخفون بعقول المسلمين ويسوقون معلومات غير صحيحة ليوهموا الناس بوجود إعجاز علمي في القرآن!!"
                    + " وهذا ما دفعني للرد عليهم بهدف إظهار صدق هذه المعجزات العلمية، ولكنني وجدتهم لم يتركوا بحثاً في الإعجاز العلمي إلا وانتقدوه، وأسهل طريقة لديهم أن ينكروا الحقيقة العلمية وهذا ما يفعلونه مع جميع الأبحاث." + " "
                    + "ولذلك سوف نقوم بالرد على كل الانتقادات إن شاء الله حتى نثبت لهم صدق كتاب الله وصدق رسالة الإسلام."
                    + " من خلال اظهار بعض المعجزات الربانية في خلقه ."
                    + " الذي اثبتتها الابحاث والدراسات والمؤسسات العلمية.</p></center>");
        }else{
            textView.setHtml("<center><h1>پێشه\u200cكی</h1></center>\n" +
                    "<p>كاتێك بێ باوه\u200cڕێك (ملحد) ئه\u200cلینگاری حه\u200cزره\u200cتی ئیبراهیم بۆوه\u200cو نكۆڵی له\u200cبوونی خوڵقێنه\u200cرێك بۆ ئه\u200cم گه\u200cردوونه\u200c كرد، هه\u200cروا نكۆڵی له\u200c راستییه\u200cكی جێگیر كرد كه\u200c بریتیه\u200c له\u200cوه\u200cی خودا بوونه\u200cوه\u200cر زیندوده\u200cكاته\u200cوه\u200c و ده\u200cیمرێنێ، یاری (خلیل) خودا به\u200c راستییه\u200cكی زانستی به\u200cڵگه\u200cنه\u200cویست وه\u200cڵامیدایه\u200cوه\u200c، كه\u200c بریتیه\u200c له\u200c سیسته\u200cمی جووڵه\u200cی خۆر و پێی فه\u200cرموو:(فَإِنَّ اللَّهَ يَأْتِي بِالشَّمْسِ مِنَ الْمَشْرِقِ فَأْتِ بِهَا مِنَ الْمَغْرِبِ فَبُهِتَ الَّذِي كَفَرَ وَاللَّهُ لَا يَهْدِي الْقَوْمَ الظَّالِمِينَ)[البقره\u200c: 258]. لێره\u200cدا گرنگی گفتوگۆی پشتبه\u200cستوو به\u200c زانستمان بۆ ده\u200cرده\u200cكه\u200cوێ، كه\u200c هیچ كام له\u200c بێ باوه\u200cڕان ناتوانن به\u200cرگه\u200cی بگرن، بۆیه\u200c ده\u200cبینین بێ باوه\u200cڕانی سه\u200cده\u200cی بیست و یه\u200cك هه\u200cمان شت دووباره\u200c ده\u200cكه\u200cنه\u200cوه\u200cو نكۆڵی له\u200c راستیه\u200c زانستییه\u200cكان ده\u200cكه\u200cن بۆ ئه\u200cوه\u200cی گومان بخه\u200cنه\u200c سه\u200cر دروستی ئیعجازی زانستی له\u200cقورئان و سونه\u200cتدا.\n" +
                    "دوای ئه\u200cوه\u200cی سه\u200cیری پێگه\u200cكانیانم كرد و گوێم له\u200c لێدوانه\u200cكانیان گرت، بۆم ده\u200cركه\u200cوت كه\u200c ئه\u200cوانه\u200c ئیعجازی زانستی به\u200cته\u200cواوه\u200cتی ره\u200cتده\u200cكه\u200cنه\u200cوه\u200c، به\u200cشێوازێك كه\u200c گومان بخه\u200cنه\u200c دڵی موسڵمانان سه\u200cباره\u200cت به\u200c راستیی زانستی و ده\u200cڵێن زانایانی ئیعجاز گاڵته\u200c به\u200c عه\u200cقڵی موسڵمانان ده\u200cكه\u200cن و زانیاری نادروست ده\u200cخه\u200cنه\u200cڕوو بۆ ئه\u200cوه\u200cی وا له\u200c خه\u200cڵكی بگه\u200cیه\u200cنن كه\u200c قورئان ئیعجازی تێدایه\u200c!! هه\u200cر ئه\u200cمه\u200cش وایلێكردم وه\u200cڵامیان بده\u200cمه\u200cوه\u200cو دروستی پرجوه\u200c زانستیه\u200cكانیان (معجزه\u200c) بۆ بخه\u200cمه\u200c ڕوو، به\u200cڵام سه\u200cرنجمدا هیچ توێژینه\u200cوه\u200cیه\u200cكیان ده\u200cرباره\u200cی ئیعجاز نه\u200cهێشتووه\u200c ره\u200cخنه\u200cی لێنه\u200cگرن، ئاسانترین شێوه\u200cش لای ئه\u200cوان نكۆڵی كردنه\u200c له\u200c راستی و دروستی زانست، كه\u200c له\u200cسه\u200cرجه\u200cم توێژینه\u200cوه\u200cكانییان په\u200cیڕه\u200cوی ده\u200cكه\u200cن. بۆیه\u200c په\u200cنا به\u200cخوا وه\u200cڵامی سه\u200cرجه\u200cم ره\u200cخنه\u200cكانیان ده\u200cده\u200cینه\u200cوه\u200c بۆ ئه\u200cوه\u200cی راستی و دروستی په\u200cرتوكی خوداو په\u200cیامی ئیسلامیان بۆ بسه\u200cلمێنین، له\u200cرێگه\u200cی خستنه\u200cڕووی به\u200cشێك له\u200cپرجوه\u200cكانی خودا له\u200cدروستكراوه\u200cكانی، كه\u200c لێكۆڵینه\u200cوه\u200cو توێژینه\u200cوه\u200cو ده\u200cزگا زانستییه\u200cكان سه\u200cلماندویانن.\n" +
                    "</p>");
        }

    }



    /**
     * This runs each time the fragment's view is created, so every step below, including adding a
     * new player fragment, repeats on each view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is done before inflation so that the layout and the string lookups in
        // loadIntroduction happen after the language has been applied.
        AppUtils.applyLanguage(getActivity());
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_miracles_introduction, container, false);
        // Binding assigns textView from this view. It has to happen before loadIntroduction, which
        // writes to that field.
        ButterKnife.bind(this, view);

        // The player is a child fragment, so its lifecycle follows this fragment. Its container,
        // vv_miracles, lies inside the view inflated above.
        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        // commit() schedules the transaction rather than running it right away, so the player
        // fragment attaches after this method returns.
        getChildFragmentManager().beginTransaction()
                .add(R.id.vv_miracles, playerFragment)
                .commit();
        // This fragment is passed as the listener, so the outcome arrives through
        // onInitializationSuccess or onInitializationFailure below. No further player setup
        // happens in onCreateView.
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

        // The text is set synchronously and does not depend on whether the player initializes.
        loadIntroduction();
        return view;
    }

    /**
     * The error result is not inspected or shown to the user. The only trace of a failure is one
     * info-level log line.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        // The log message does not include the error value, so the log does not reveal the cause
        // of the failure.
        Log.i("TAG", "onInitializationFailure: ");
    }

    /**
     * The player is handed to this callback and is not stored in any field, so no later code can
     * control playback.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Only hand the introduction video to a freshly created player.
        if (!wasRestored) {
            // cueVideo prepares the video without starting playback, so the user starts it
            // manually. When wasRestored is true the player keeps its own restored state, and
            // cueing again would reset that state.
            player.cueVideo("xf7Qjen5sx8");
        }
    }
}
