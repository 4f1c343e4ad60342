/*
 * Groups element types into TokenSet constants that callers can test membership against. The
 * individual types are not declared here; they resolve through the implemented
 * com.app.injection.ElementTypes interface, and most sets are built directly with TokenSet.create.
 * The thirteenth, fourteenth and fifteenth sets build on earlier sets: thirteenth and fifteenth
 * through TokenSet.orSet, and fourteenth through the shared twelfthSetExtraType, so changing a
 * base set also changes every set built from it.
 */
package com.telrevo.visitor;

import com.intellij.psi.tree.TokenSet;

public class ElementTypes implements com.app.injection.ElementTypes {
    public static final TokenSet firstTokenSet = TokenSet.create(firstSetFirstType, firstSetSecondType,
            firstSetThirdType, firstSetFourthType);
    public static final TokenSet secondTokenSet = TokenSet.create(secondSetFirstType, secondSetSecondType);
    public static final TokenSet thirdTokenSet = TokenSet.create(thirdSetFirstType, thirdSetSecondType,
            thirdSetThirdType, thirdSetFourthType);
    public static final TokenSet fourthTokenSet = TokenSet.create(fourthSetFirstType, fourthSetSecondType,
            fourthSetThirdType);
    public static final TokenSet fifthTokenSet = TokenSet.create(fifthSetFirstType, fifthSetSecondType);
    public static final TokenSet sixthTokenSet = TokenSet.create(sixthSetFirstType, sixthSetSecondType,
            sixthSetThirdType);
    public static final TokenSet seventhTokenSet = TokenSet.create(seventhSetFirstType, seventhSetSecondType);
    public static final TokenSet eighthTokenSet = TokenSet.create(eighthSetFirstType, eighthSetSecondType,
            eighthSetThirdType, eighthSetFourthType);
    public static final TokenSet ninthTokenSet = TokenSet.create(ninthSetFirstType, ninthSetSecondType,
            ninthSetThirdType);
    public static final TokenSet tenthTokenSet = TokenSet.create(tenthSetFirstType, tenthSetSecondType);
    /**
     * Reuses fifthSetFirstType and fifthSetSecondType, so this set overlaps fifthTokenSet on those
     * two types.
     */
    public static final TokenSet eleventhTokenSet = TokenSet.create(fifthSetFirstType, fifthSetSecondType,
            eleventhSetThirdType, eleventhSetFourthType);
    /**
     * The eleventh set plus twelfthSetExtraType; this and the other unions must stay below the
     * sets they read, since a static initializer cannot use a field declared later.
     */
    public static final TokenSet twelfthTokenSet = TokenSet.orSet(eleventhTokenSet,
            TokenSet.create(twelfthSetExtraType));
    /**
     * Union of the fourth through eleventh sets; the first three sets and twelfthTokenSet's extra
     * type are not included here.
     */
    public static final TokenSet thirteenthTokenSet = TokenSet.orSet(fourthTokenSet, fifthTokenSet, sixthTokenSet, seventhTokenSet, eighthTokenSet, ninthTokenSet, tenthTokenSet, eleventhTokenSet);
    /**
     * Eighteen types, starting with twelfthSetExtraType, which this set shares with
     * twelfthTokenSet.
     */
    public static final TokenSet fourteenthTokenSet = TokenSet.create(twelfthSetExtraType,
            fourteenthSetSecondType, fourteenthSetThirdType, fourteenthSetFourthType, fourteenthSetFifthType,
            fourteenthSetSixthType, fourteenthSetSeventhType, fourteenthSetEighthType, fourteenthSetNinthType,
            fourteenthSetTenthType, fourteenthSetEleventhType, fourteenthSetTwelfthType,
            fourteenthSetThirteenthType, fourteenthSetFourteenthType, fourteenthSetFifteenthType,
            fourteenthSetSixteenthType, fourteenthSetSeventeenthType, fourteenthSetEighteenthType);
    /**
     * Thirteenth plus fourteenth; because fourteenth holds twelfthSetExtraType and thirteenth
     * holds all of eleventh, this also covers all of twelfthTokenSet.
     */
    public static final TokenSet fifteenthTokenSet = TokenSet.orSet(thirteenthTokenSet, fourteenthTokenSet);
}
