package unnamed;

import java.util.regex.Pattern;

/** A regular expression; a(input) is true when it matches the whole input. */
public final class sy {
    private final Pattern b;

    public sy(String regex) {
        this.b = Pattern.compile(regex);
    }

    public final boolean a(CharSequence input) {
        return b.matcher(input).matches();
    }
}
