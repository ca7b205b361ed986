/*
 * Maps a Language to a Quadruple of title texture regions. The first two slots each take
 * Textures.companion.getTitle(), and the last two take tile regions chosen by language. Most
 * languages get getTileTopLeft and getTileCenterLeft. Five differ: ja uses getTileTopRight and
 * getTileCenterRight, while ko, ru, zh_CN and zh_TW keep getTileCenterLeft but take
 * getTileBottomLeft, getTileMidLeft, getTileBottomRight and getTileMidRight as the third slot. The
 * singleton is passed to GameConfig as a Function1.
 */
package app.ads;

import language.Language;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.atlas.TitleTexture;
import app.atlas.Textures;

import app.sudoku.util.Quadruple;

import app.texture.TextureRegion;

import kotlin.NoWhenBranchMatchedException;

final class LanguageFontMapper extends Lambda implements Function1 {
    public static final LanguageFontMapper INSTANCE;

    LanguageFontMapper() {
        super(1);
    }

    public final Quadruple createFontSet(Language lang) {
        // A null language fails here, before the switch, which would otherwise dereference it.
        Intrinsics.checkNotNullParameter(lang, "lang");
        // getTitle is called separately for each of the first two slots, so both slots get
        // whatever it returns at that moment.
        TitleTexture textureRegion0 = Textures.companion.getTitle();
        TitleTexture textureRegion1 = Textures.companion.getTitle();
        TextureRegion textureRegion2;
        TextureRegion textureRegion3;
        // For example, ja yields (title, title, getTileTopRight(), getTileCenterRight()), and en
        // yields (title, title, getTileTopLeft(), getTileCenterLeft()).
        switch(lang) {
            case ar: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case de: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case en: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case es: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case fr: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case hi: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case hu: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case in: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case it: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            // ja is the only language whose fourth slot is not getTileCenterLeft.
            case ja: {
                textureRegion2 = Textures.companion.getTitle().getTileTopRight();
                textureRegion3 = Textures.companion.getTitle().getTileCenterRight();
                break;
            }
            // ko differs from the common case only in its third slot, getTileBottomLeft.
            case ko: {
                textureRegion2 = Textures.companion.getTitle().getTileBottomLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case ms: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case nl: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case pt: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            // ru differs only in its third slot, getTileMidLeft.
            case ru: {
                textureRegion2 = Textures.companion.getTitle().getTileMidLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            case tr: {
                textureRegion2 = Textures.companion.getTitle().getTileTopLeft();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            // zh_CN takes getTileBottomRight as its third slot.
            case zh_CN: {
                textureRegion2 = Textures.companion.getTitle().getTileBottomRight();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            // zh_TW takes getTileMidRight as its third slot.
            case zh_TW: {
                textureRegion2 = Textures.companion.getTitle().getTileMidRight();
                textureRegion3 = Textures.companion.getTitle().getTileCenterLeft();
                break;
            }
            // Any Language constant without its own case lands here and throws, so each new
            // constant needs an explicit branch.
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        // Both title slots are filled before the two language-dependent regions.
        return new Quadruple(textureRegion0, textureRegion1, textureRegion2, textureRegion3);
    }

    @Override  // Function1
    public Object invoke(Object object0) {
        // A non-Language argument throws ClassCastException.
        return this.createFontSet(((Language)object0));
    }

    static {
        INSTANCE = new LanguageFontMapper();
    }
}
