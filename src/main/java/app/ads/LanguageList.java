package app.ads;

// 1. English - en
// 2. Spanish - es
// 3. Italian - it
// 4. Portuguese - pt
// 5. Russian - ru
// 6. French - fr
// 7. German - de
// 8. Greek - el
// 9. Hindi - hi
// 10. Telugu - te
// 11. Tamil - ta
// 12. Turkish - tr
// 13. Persian - fa
// 14. Japanese - ja
// 15. Indonesian - id
// 16. Korean - ko
// 17. Polish - pl
// 18. Arabic - ar
// 19. Malay - ms
// 20. Chinese - zh

public interface LanguageList {
     /**
      * Each entry is a display name and a code joined by '-', for example "Greek-el" gives "el".
      * Entries follow the same order as the numbered list above.
      */
     String[] languages = {
            "English-en",
            "Spanish-es",
            "Italian-it",
            "Portuguese-pt",
            "Russian-ru",
            "French-fr",
            "German-de",
            "Greek-el",
            "Hindi-hi",
            "Telugu-te",
            "Tamil-ta",
            "Turkish-tr",
            "Persian-fa",
            "Japanese-ja",
            "Indonesian-id",
            "Korean-ko",
            "Polish-pl",
            "Arabic-ar",
            "Malay-ms",
            "Chinese-zh"
    };
}
