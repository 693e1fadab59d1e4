-- Source of the bundled database src/main/assets/quran_data.db (tables and columns the providers
-- and screens read; each text in English _en, Arabic _ar and Kurdish (Sorani) _ckb). Build with:
--   rm -f src/main/assets/quran_data.db && sqlite3 src/main/assets/quran_data.db < src/main/sql/quran_data.sql
-- user_version matches QuranDataOpenHelper's schema version. audio/image hold file names without
-- extension (audios/<folder>/<audio>.mp3, images/<folder>/<image>.png in the external files dir).
-- A small page size keeps the file small.
PRAGMA page_size = 1024;
PRAGMA user_version = 2;
BEGIN;
CREATE TABLE surahs (id INTEGER PRIMARY KEY AUTOINCREMENT, surah_en TEXT, surah_ar TEXT, surah_ckb TEXT,
  surah_number INTEGER, ayah_number INTEGER, juz_number INTEGER, page INTEGER);
CREATE TABLE maqamat_category (id INTEGER PRIMARY KEY AUTOINCREMENT, category_en TEXT, category_ar TEXT, category_ckb TEXT);
CREATE TABLE maqamat_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, description_en TEXT,
  description_ar TEXT, description_ckb TEXT, qara_audio TEXT, answer_audio TEXT, answer_answer_audio TEXT,
  qara_ayah TEXT, answer_ayah TEXT, answer_answer_ayah TEXT);
CREATE TABLE maqamat_example (id INTEGER PRIMARY KEY AUTOINCREMENT, maqamat_detail_id INTEGER, name_en TEXT,
  name_ar TEXT, name_ckb TEXT, school_en TEXT, school_ar TEXT, school_ckb TEXT, audio TEXT, image TEXT);
CREATE TABLE schools (id INTEGER PRIMARY KEY AUTOINCREMENT, school_en TEXT, school_ar TEXT, school_ckb TEXT);
CREATE TABLE famous_reader (id INTEGER PRIMARY KEY AUTOINCREMENT, school_id INTEGER, reader_name_en TEXT,
  reader_name_ar TEXT, reader_name_ckb TEXT, country_en TEXT, country_ar TEXT, country_ckb TEXT, image TEXT, audio TEXT);
CREATE TABLE pray_category (id INTEGER PRIMARY KEY AUTOINCREMENT, surah_en TEXT, surah_ar TEXT, surah_ckb TEXT);
CREATE TABLE pray_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, surah_id INTEGER, ayah_namber INTEGER, ayah TEXT, audio TEXT);
CREATE TABLE rule_category (id INTEGER PRIMARY KEY AUTOINCREMENT, category_en TEXT, category_ar TEXT, category_ckb TEXT);
CREATE TABLE rule_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, title_en TEXT, title_ar TEXT,
  title_ckb TEXT, subtitle_en TEXT, subtitle_ar TEXT, subtitle_ckb TEXT, description_en TEXT, description_ar TEXT,
  description_ckb TEXT, image TEXT, audio TEXT, surah_name TEXT);
CREATE TABLE miracles_category (id INTEGER PRIMARY KEY AUTOINCREMENT, category_en TEXT, category_ar TEXT, category_ckb TEXT);
CREATE TABLE miracles_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, title_en TEXT, title_ar TEXT,
  title_ckb TEXT, description_en TEXT, description_ar TEXT, description_ckb TEXT, ayah TEXT, audio TEXT, image TEXT);
CREATE TABLE info_category (id INTEGER PRIMARY KEY AUTOINCREMENT, category_en TEXT, category_ar TEXT, category_ckb TEXT);
CREATE TABLE info_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, description_en TEXT,
  description_ar TEXT, description_ckb TEXT);

-- The 114 surahs: number, ayah count, juz of their first ayah and first page of the 604-page Madani mushaf.
-- Kurdish writes the surah names in Arabic script as in Arabic.
INSERT INTO surahs(surah_en,surah_ar,surah_number,ayah_number,juz_number,page) VALUES
('Al-Fatihah','الفاتحة',1,7,1,1),
('Al-Baqarah','البقرة',2,286,1,2),
('Al-Imran','آل عمران',3,200,3,50),
('An-Nisa','النساء',4,176,4,77),
('Al-Ma''idah','المائدة',5,120,6,106),
('Al-An''am','الأنعام',6,165,7,128),
('Al-A''raf','الأعراف',7,206,8,151),
('Al-Anfal','الأنفال',8,75,9,177),
('At-Tawbah','التوبة',9,129,10,187),
('Yunus','يونس',10,109,11,208),
('Hud','هود',11,123,11,221),
('Yusuf','يوسف',12,111,12,235),
('Ar-Ra''d','الرعد',13,43,13,249),
('Ibrahim','إبراهيم',14,52,13,255),
('Al-Hijr','الحجر',15,99,14,262),
('An-Nahl','النحل',16,128,14,267),
('Al-Isra','الإسراء',17,111,15,282),
('Al-Kahf','الكهف',18,110,15,293),
('Maryam','مريم',19,98,16,305),
('Ta-Ha','طه',20,135,16,312),
('Al-Anbiya','الأنبياء',21,112,17,322),
('Al-Hajj','الحج',22,78,17,332),
('Al-Mu''minun','المؤمنون',23,118,18,342),
('An-Nur','النور',24,64,18,350),
('Al-Furqan','الفرقان',25,77,18,359),
('Ash-Shu''ara','الشعراء',26,227,19,367),
('An-Naml','النمل',27,93,19,377),
('Al-Qasas','القصص',28,88,20,385),
('Al-Ankabut','العنكبوت',29,69,20,396),
('Ar-Rum','الروم',30,60,21,404),
('Luqman','لقمان',31,34,21,411),
('As-Sajdah','السجدة',32,30,21,415),
('Al-Ahzab','الأحزاب',33,73,21,418),
('Saba','سبأ',34,54,22,428),
('Fatir','فاطر',35,45,22,434),
('Ya-Sin','يس',36,83,22,440),
('As-Saffat','الصافات',37,182,23,446),
('Sad','ص',38,88,23,453),
('Az-Zumar','الزمر',39,75,23,458),
('Ghafir','غافر',40,85,24,467),
('Fussilat','فصلت',41,54,24,477),
('Ash-Shura','الشورى',42,53,25,483),
('Az-Zukhruf','الزخرف',43,89,25,489),
('Ad-Dukhan','الدخان',44,59,25,496),
('Al-Jathiyah','الجاثية',45,37,25,499),
('Al-Ahqaf','الأحقاف',46,35,26,502),
('Muhammad','محمد',47,38,26,507),
('Al-Fath','الفتح',48,29,26,511),
('Al-Hujurat','الحجرات',49,18,26,515),
('Qaf','ق',50,45,26,518),
('Adh-Dhariyat','الذاريات',51,60,26,520),
('At-Tur','الطور',52,49,27,523),
('An-Najm','النجم',53,62,27,526),
('Al-Qamar','القمر',54,55,27,528),
('Ar-Rahman','الرحمن',55,78,27,531),
('Al-Waqi''ah','الواقعة',56,96,27,534),
('Al-Hadid','الحديد',57,29,27,537),
('Al-Mujadilah','المجادلة',58,22,28,542),
('Al-Hashr','الحشر',59,24,28,545),
('Al-Mumtahanah','الممتحنة',60,13,28,549),
('As-Saff','الصف',61,14,28,551),
('Al-Jumu''ah','الجمعة',62,11,28,553),
('Al-Munafiqun','المنافقون',63,11,28,554),
('At-Taghabun','التغابن',64,18,28,556),
('At-Talaq','الطلاق',65,12,28,558),
('At-Tahrim','التحريم',66,12,28,560),
('Al-Mulk','الملك',67,30,29,562),
('Al-Qalam','القلم',68,52,29,564),
('Al-Haqqah','الحاقة',69,52,29,566),
('Al-Ma''arij','المعارج',70,44,29,568),
('Nuh','نوح',71,28,29,570),
('Al-Jinn','الجن',72,28,29,572),
('Al-Muzzammil','المزمل',73,20,29,574),
('Al-Muddaththir','المدثر',74,56,29,575),
('Al-Qiyamah','القيامة',75,40,29,577),
('Al-Insan','الإنسان',76,31,29,578),
('Al-Mursalat','المرسلات',77,50,29,580),
('An-Naba','النبأ',78,40,30,582),
('An-Nazi''at','النازعات',79,46,30,583),
('Abasa','عبس',80,42,30,585),
('At-Takwir','التكوير',81,29,30,586),
('Al-Infitar','الانفطار',82,19,30,587),
('Al-Mutaffifin','المطففين',83,36,30,587),
('Al-Inshiqaq','الانشقاق',84,25,30,589),
('Al-Buruj','البروج',85,22,30,590),
('At-Tariq','الطارق',86,17,30,591),
('Al-A''la','الأعلى',87,19,30,591),
('Al-Ghashiyah','الغاشية',88,26,30,592),
('Al-Fajr','الفجر',89,30,30,593),
('Al-Balad','البلد',90,20,30,594),
('Ash-Shams','الشمس',91,15,30,595),
('Al-Layl','الليل',92,21,30,595),
('Ad-Duha','الضحى',93,11,30,596),
('Ash-Sharh','الشرح',94,8,30,596),
('At-Tin','التين',95,8,30,597),
('Al-Alaq','العلق',96,19,30,597),
('Al-Qadr','القدر',97,5,30,598),
('Al-Bayyinah','البينة',98,8,30,598),
('Az-Zalzalah','الزلزلة',99,8,30,599),
('Al-Adiyat','العاديات',100,11,30,599),
('Al-Qari''ah','القارعة',101,11,30,600),
('At-Takathur','التكاثر',102,8,30,600),
('Al-Asr','العصر',103,3,30,601),
('Al-Humazah','الهمزة',104,9,30,601),
('Al-Fil','الفيل',105,5,30,601),
('Quraysh','قريش',106,4,30,602),
('Al-Ma''un','الماعون',107,7,30,602),
('Al-Kawthar','الكوثر',108,3,30,602),
('Al-Kafirun','الكافرون',109,6,30,603),
('An-Nasr','النصر',110,3,30,603),
('Al-Masad','المسد',111,5,30,603),
('Al-Ikhlas','الإخلاص',112,4,30,604),
('Al-Falaq','الفلق',113,5,30,604),
('An-Nas','الناس',114,6,30,604);
UPDATE surahs SET surah_ckb=surah_ar;

INSERT INTO maqamat_category(category_en,category_ar,category_ckb) VALUES
('Bayati','البياتي','بەیاتی'),('Saba','الصبا','سەبا'),('Hijaz','الحجاز','حیجاز'),('Rast','الرست','ڕاست');
INSERT INTO maqamat_detail(category_id,description_en,description_ar,description_ckb,qara_audio,answer_audio,answer_answer_audio,qara_ayah,answer_ayah,answer_answer_ayah) VALUES
(1,'Bayati is the maqam most used in recitation: calm and humble, it often opens and closes a recitation.','البياتي أكثر المقامات استعمالا في التلاوة، هادئ خاشع، يبدأ به القارئ ويختم به غالبا.','بەیاتی بەکارهاتووترین مەقامە لە خوێندنەوەدا، ئارام و بە خشووعە و زۆرجار خوێندنەوە پێی دەست پێدەکات و کۆتایی پێدێت.','bayati_qarar','bayati_jawab','bayati_jawab_jawab','بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ','الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ','الرَّحْمَٰنِ الرَّحِيمِ'),
(2,'Saba is sad and tender, used for ayahs of warning and of the hereafter.','الصبا مقام حزين رقيق، يستعمل في آيات الوعيد وذكر الآخرة.','سەبا مەقامێکی خەمگین و ناسکە، بۆ ئایەتەکانی ترساندن و باسی قیامەت بەکاردێت.','saba_qarar','saba_jawab','saba_jawab_jawab','إِذَا السَّمَاءُ انشَقَّتْ','وَأَذِنَتْ لِرَبِّهَا وَحُقَّتْ','وَإِذَا الْأَرْضُ مُدَّتْ'),
(3,'Hijaz has a spiritual eastern colour that suits ayahs of supplication.','الحجاز ذو طابع شرقي روحاني يناسب آيات الدعاء والمناجاة.','حیجاز ڕەنگێکی ڕۆحی ڕۆژهەڵاتی هەیە و بۆ ئایەتەکانی دوعا و پاڕانەوە دەگونجێت.','hijaz_qarar','hijaz_jawab','hijaz_jawab_jawab','وَالضُّحَىٰ','وَاللَّيْلِ إِذَا سَجَىٰ','مَا وَدَّعَكَ رَبُّكَ وَمَا قَلَىٰ'),
(4,'Rast is steady and dignified, suited to ayahs of rulings and of stories.','الرست مقام مستقيم وقور يناسب آيات الأحكام والقصص.','ڕاست مەقامێکی ڕێک و بە شکۆیە و بۆ ئایەتەکانی حوکم و چیرۆک دەگونجێت.','rast_qarar','rast_jawab','rast_jawab_jawab','طه','مَا أَنزَلْنَا عَلَيْكَ الْقُرْآنَ لِتَشْقَىٰ','إِلَّا تَذْكِرَةً لِّمَن يَخْشَىٰ');
INSERT INTO maqamat_example(maqamat_detail_id,name_en,name_ar,name_ckb,school_en,school_ar,school_ckb,audio,image) VALUES
(1,'Mohamed Siddiq El-Minshawi','محمد صديق المنشاوي','محەممەد سدیق مینشاوی','Egyptian school','المدرسة المصرية','قوتابخانەی میسری','bayati_minshawi','minshawi'),
(1,'Abdul Basit Abdus Samad','عبد الباسط عبد الصمد','عەبدولباسیت عەبدولسەمەد','Egyptian school','المدرسة المصرية','قوتابخانەی میسری','bayati_abdulbasit','abdulbasit'),
(2,'Mustafa Ismail','مصطفى إسماعيل','مستەفا ئیسماعیل','Egyptian school','المدرسة المصرية','قوتابخانەی میسری','saba_mustafa_ismail','mustafa_ismail'),
(2,'Mohamed Siddiq El-Minshawi','محمد صديق المنشاوي','محەممەد سدیق مینشاوی','Egyptian school','المدرسة المصرية','قوتابخانەی میسری','saba_minshawi','minshawi'),
(3,'Abdul Basit Abdus Samad','عبد الباسط عبد الصمد','عەبدولباسیت عەبدولسەمەد','Egyptian school','المدرسة المصرية','قوتابخانەی میسری','hijaz_abdulbasit','abdulbasit'),
(4,'Hafiz Khalil Ismail','حافظ خليل إسماعيل','حافز خەلیل ئیسماعیل','Iraqi school','المدرسة العراقية','قوتابخانەی عێراقی','rast_hafiz_khalil','hafiz_khalil');

INSERT INTO schools(school_en,school_ar,school_ckb) VALUES
('Egyptian school','المدرسة المصرية','قوتابخانەی میسری'),('Hijazi school','المدرسة الحجازية','قوتابخانەی حیجازی'),('Iraqi school','المدرسة العراقية','قوتابخانەی عێراقی');
INSERT INTO famous_reader(school_id,reader_name_en,reader_name_ar,reader_name_ckb,country_en,country_ar,country_ckb,image,audio) VALUES
(1,'Mohamed Siddiq El-Minshawi','محمد صديق المنشاوي','محەممەد سدیق مینشاوی','Egypt','مصر','میسر','minshawi','reader_minshawi'),
(1,'Abdul Basit Abdus Samad','عبد الباسط عبد الصمد','عەبدولباسیت عەبدولسەمەد','Egypt','مصر','میسر','abdulbasit','reader_abdulbasit'),
(1,'Mahmoud Khalil Al-Hussary','محمود خليل الحصري','مەحموود خەلیل حوسەری','Egypt','مصر','میسر','hussary','reader_hussary'),
(2,'Ali Jaber','علي جابر','عەلی جابر','Saudi Arabia','السعودية','سعودیە','ali_jaber','reader_ali_jaber'),
(2,'Ibrahim Al-Akhdar','إبراهيم الأخضر','ئیبراهیم ئەخزەر','Saudi Arabia','السعودية','سعودیە','akhdar','reader_akhdar'),
(3,'Hafiz Khalil Ismail','حافظ خليل إسماعيل','حافز خەلیل ئیسماعیل','Iraq','العراق','عێراق','hafiz_khalil','reader_hafiz_khalil');

INSERT INTO pray_category(surah_en,surah_ar,surah_ckb) VALUES
('Surah Al-Baqarah','سورة البقرة','سوورەتی بەقەرە'),('Surah Al-Imran','سورة آل عمران','سوورەتی ئال عیمران'),('Surah Ibrahim','سورة إبراهيم','سوورەتی ئیبراهیم');
INSERT INTO pray_detail(surah_id,ayah_namber,ayah,audio) VALUES
(1,201,'رَبَّنَا آتِنَا فِي الدُّنْيَا حَسَنَةً وَفِي الْآخِرَةِ حَسَنَةً وَقِنَا عَذَابَ النَّارِ','pray_002_201'),
(1,286,'رَبَّنَا لَا تُؤَاخِذْنَا إِن نَّسِينَا أَوْ أَخْطَأْنَا','pray_002_286'),
(2,8,'رَبَّنَا لَا تُزِغْ قُلُوبَنَا بَعْدَ إِذْ هَدَيْتَنَا وَهَبْ لَنَا مِن لَّدُنكَ رَحْمَةً ۚ إِنَّكَ أَنتَ الْوَهَّابُ','pray_003_008'),
(3,40,'رَبِّ اجْعَلْنِي مُقِيمَ الصَّلَاةِ وَمِن ذُرِّيَّتِي ۚ رَبَّنَا وَتَقَبَّلْ دُعَاءِ','pray_014_040'),
(3,41,'رَبَّنَا اغْفِرْ لِي وَلِوَالِدَيَّ وَلِلْمُؤْمِنِينَ يَوْمَ يَقُومُ الْحِسَابُ','pray_014_041');

INSERT INTO rule_category(category_en,category_ar,category_ckb) VALUES
('Noon sakinah and tanween','أحكام النون الساكنة والتنوين','حوکمەکانی نوونی ساکن و تەنوین'),('Meem sakinah','أحكام الميم الساكنة','حوکمەکانی میمی ساکن'),
('Madd (prolongation)','أحكام المد','حوکمەکانی مەد'),('Qalqalah','القلقلة','قەلقەلە');
INSERT INTO rule_detail(category_id,title_en,title_ar,title_ckb,subtitle_en,subtitle_ar,subtitle_ckb,description_en,description_ar,description_ckb,image,audio,surah_name) VALUES
(1,'Izhar','الإظهار الحلقي','ئیزهاری حەلقی','Before the six throat letters','عند حروف الحلق الستة','پێش شەش پیتی قوڕگ','Noon sakinah or tanween is said clearly, without ghunnah, before ء ه ع ح غ خ.','تنطق النون الساكنة أو التنوين واضحة بلا غنة إذا جاء بعدها أحد حروف الحلق: ء ه ع ح غ خ.','نوونی ساکن یان تەنوین بە ڕوونی و بێ غوننە دەوترێت ئەگەر یەکێک لە پیتەکانی قوڕگ دوای بکەوێت: ء ه ع ح غ خ.','izhar','izhar','الأنعام: 26'),
(1,'Idgham','الإدغام','ئیدغام','The letters of yarmaloon','حروف يرملون','پیتەکانی یرملون','Noon sakinah or tanween merges into a following ي ر م ل و ن, with ghunnah in ي ن م و.','تدغم النون الساكنة أو التنوين في ما بعدها من حروف يرملون، بغنة في حروف ينمو.','نوونی ساکن یان تەنوین تێکەڵی پیتی دواتر دەبێت لە پیتەکانی یرملون، بە غوننە لە پیتەکانی ینمو.','idgham','idgham','البقرة: 5'),
(2,'Ikhfa shafawi','الإخفاء الشفوي','ئیخفای لێوی','Meem sakinah before ب','الميم الساكنة قبل الباء','میمی ساکن پێش ب','Meem sakinah is hidden with ghunnah when ب follows it.','تخفى الميم الساكنة مع الغنة إذا جاء بعدها حرف الباء.','میمی ساکن بە غوننەوە دەشاردرێتەوە ئەگەر پیتی ب دوای بکەوێت.','ikhfa_shafawi','ikhfa_shafawi','الفيل: 4'),
(3,'Natural madd','المد الطبيعي','مەدی سروشتی','Two counts','بمقدار حركتين','بە ئەندازەی دوو جووڵە','A madd letter with no hamzah or sukoon after it is prolonged two counts.','حرف المد الذي لا يليه همز ولا سكون يمد بمقدار حركتين.','پیتی مەد کە هەمزە یان سکوونی بەدوادا نەیەت بە ئەندازەی دوو جووڵە درێژ دەکرێتەوە.','madd_tabii','madd_tabii','هود: 49'),
(4,'Minor qalqalah','القلقلة الصغرى','قەلقەلەی بچووک',NULL,NULL,NULL,'A letter of قطب جد with sukoon in mid-word is given a light echo.','يقلقل حرف من حروف قطب جد إذا سكن في وسط الكلمة قلقلة خفيفة.','پیتێک لە پیتەکانی قطب جد کە لە ناوەڕاستی وشەدا ساکن بێت بە سووکی دەلەرێتەوە.','qalqalah','qalqalah','البقرة: 27');

INSERT INTO miracles_category(category_en,category_ar,category_ckb) VALUES
('Scientific miracles','الإعجاز العلمي','موعجیزەی زانستی'),('Numerical miracles','الإعجاز العددي','موعجیزەی ژمارەیی'),('Linguistic miracles','الإعجاز البياني','موعجیزەی زمانەوانی');
INSERT INTO miracles_detail(category_id,title_en,title_ar,title_ckb,description_en,description_ar,description_ckb,ayah,audio,image) VALUES
(1,'Stages of the embryo','مراحل خلق الجنين','قۆناغەکانی دروستبوونی کۆرپەلە','The Quran names the stages of the embryo: nutfah, alaqah, then mudghah.','يذكر القرآن مراحل خلق الجنين: النطفة ثم العلقة ثم المضغة.','قورئان قۆناغەکانی کۆرپەلە ناو دەبات: نوتفە، پاشان عەلەقە، پاشان موزغە.','ثُمَّ خَلَقْنَا النُّطْفَةَ عَلَقَةً فَخَلَقْنَا الْعَلَقَةَ مُضْغَةً','miracle_embryo','miracle_embryo'),
(1,'The expanding universe','اتساع الكون','فراوانبوونی گەردوون','The heaven is described as built and continually widened.','يصف القرآن السماء بأنها مبنية وأن الله موسعها.','قورئان ئاسمان وەسف دەکات کە بنیات نراوە و بەردەوام فراوان دەکرێت.','وَالسَّمَاءَ بَنَيْنَاهَا بِأَيْدٍ وَإِنَّا لَمُوسِعُونَ','miracle_universe','miracle_universe'),
(2,'Months of the year','عدة الشهور','ژمارەی مانگەکان','The number of months with Allah is twelve, and the word month occurs twelve times.','عدة الشهور عند الله اثنا عشر شهرا، ووردت كلمة شهر اثنتي عشرة مرة.','ژمارەی مانگەکان لای خوا دوازدەیە و وشەی مانگ دوازدە جار هاتووە.','إِنَّ عِدَّةَ الشُّهُورِ عِندَ اللَّهِ اثْنَا عَشَرَ شَهْرًا','miracle_months','miracle_months'),
(3,'A Quran without crookedness','قرآن غير ذي عوج','قورئانێکی بێ خواری','Its words are chosen with precision and none can be replaced without loss.','ألفاظه مختارة بدقة، لا يقوم غيرها مقامها.','وشەکانی بە وردی هەڵبژێردراون و هیچ وشەیەک جێگەیان ناگرێتەوە.','قُرْآنًا عَرَبِيًّا غَيْرَ ذِي عِوَجٍ لَّعَلَّهُمْ يَتَّقُونَ','miracle_words','miracle_words');

INSERT INTO info_category(category_en,category_ar,category_ckb) VALUES
('About the Quran','عن القرآن الكريم','دەربارەی قورئانی پیرۆز'),('Revelation','نزول القرآن','دابەزینی قورئان'),('Compilation','جمع القرآن','کۆکردنەوەی قورئان');
INSERT INTO info_detail(category_id,description_en,description_ar,description_ckb) VALUES
(1,'<h2>The Holy Quran</h2><p>The Quran has <b>114</b> surahs and <b>6236</b> ayahs in <b>30</b> juz.</p>','<h2>القرآن الكريم</h2><p>يتكون القرآن من <b>114</b> سورة و<b>6236</b> آية في <b>30</b> جزءا.</p>','<h2>قورئانی پیرۆز</h2><p>قورئان لە <b>114</b> سوورەت و <b>6236</b> ئایەت لە <b>30</b> جوزئدا پێکهاتووە.</p>'),
(2,'<h2>Revelation</h2><p>The Quran was revealed over about <b>23</b> years; the first revelation was the opening of Surah Al-Alaq.</p>','<h2>نزول القرآن</h2><p>نزل القرآن منجما في نحو <b>23</b> سنة، وأول ما نزل صدر سورة العلق.</p>','<h2>دابەزینی قورئان</h2><p>قورئان بەش بەش لە ماوەی نزیکەی <b>23</b> ساڵدا دابەزی؛ یەکەم دابەزین سەرەتای سوورەتی عەلەق بوو.</p>'),
(3,'<h2>Compilation</h2><p>The Quran was gathered into one volume under Abu Bakr, and copies were sent to the cities under Uthman.</p>','<h2>جمع القرآن</h2><p>جمع القرآن في مصحف واحد في عهد أبي بكر، ثم نسخت المصاحف وأرسلت إلى الأمصار في عهد عثمان.</p>','<h2>کۆکردنەوەی قورئان</h2><p>قورئان لە سەردەمی ئەبوبەکردا لە یەک مسحەفدا کۆکرایەوە، پاشان لە سەردەمی عوسماندا لەبەری گیرایەوە و بۆ شارەکان نێردرا.</p>');
COMMIT;
