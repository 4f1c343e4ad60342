/*
 * Wraps an AST node as a PSI element that names a variable. It sends visitors to a
 * language-specific visit method, returns the variable name from r.a, which must not be null, and
 * returns an optional child element. A null visitor or a null name goes through throwError.
 * throwError builds its message from a six-entry table, which the static initializer fills once
 * when the class loads.
 */
package com.intellij.lang.a.g.a;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class x extends c_2 implements com.intellij.lang.a.g.x {
    private static final String[] messages;

    public x(ASTNode node) {
        super(node);
    }

    @Override
    public void a(@NotNull com.intellij.lang.a.g.z visitor) {
        // Codes 0 and 1 differ only as labels: throwError checks for 2 alone, so both codes build
        // the same IllegalArgumentException.
        if (visitor == null) {throwError(0);
        }

        visitor.a(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        String[] __exallmsg = c_2.b();
        if (visitor == null) {throwError(1);
        }
        if (visitor instanceof com.intellij.lang.a.g.z) {
            // If c_2.b() gave a non-null array, the element returns after the language visit. With
            // a null array it falls through, so super.accept also runs.
            a((com.intellij.lang.a.g.z)visitor);if (__exallmsg != null) return;
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public String getVariableName() {
        final String temp = r.a(this);
        // A null name would break the @NotNull contract, so code 2 raises IllegalStateException
        // instead of returning it.
        if (temp == null) {throwError(2);
        }
        return temp;
    }

    @Override
    @Nullable
    public com.intellij.lang.a.g.c_2 kF() {
        // findChildByClass returns the first child of that type, or null when there is none, which
        // the @Nullable contract allows.
        return (com.intellij.lang.a.g.c_2) findChildByClass(com.intellij.lang.a.g.c_2.class);
    }

    /**
     * Never returns normally; it formats a table entry with String.format and throws. Code 2 uses
     * pattern entry 4 with two arguments and gives an IllegalStateException. Any other code uses
     * entry 5 with three arguments and gives an IllegalArgumentException.
     */
    private static void throwError(final int iii) {
        final String[] __exallmsg = c_2.b();
        String xcer;
        switch (iii) {
            case 2:  xcer = messages[4]; break;
			default: xcer = messages[5];
        }

        int pezaf;
        switch (iii) {
            case 2:  pezaf = 2; break;
			default: pezaf = 3;
        }
        Object[] sjhsl = new Object[pezaf];

        switch (iii) {
            case 2:
                sjhsl[0] =  messages[0];
                break;
            default:
                sjhsl[0] =  messages[1];
				// If c_2.b() returns null, the first two arguments become entries 0 and 2 instead
				// of 1 and 0.
				if (__exallmsg == null) sjhsl[0] =  messages[0];
        }
        switch (iii) {
            case 2:
                sjhsl[1] =  messages[2];
                break;
            default:
                sjhsl[1] =  messages[0];
				if (__exallmsg == null) sjhsl[1] =  messages[2];
        }
        switch (iii) {
            case 2: break;
            default: sjhsl[2] =  messages[3]; }

        RuntimeException esjis;
        switch (iii) {
            case 2: esjis = new IllegalStateException(String.format(xcer, sjhsl)); break;
			default: esjis = new IllegalArgumentException(String.format(xcer, sjhsl));
        }
        throw esjis;
    }

    // Decodes the message table: first pass over the first string, then over the second
    static {
    	// ij fills the six slots in decoding order, and break m is the only exit from the loop.
    	String[] cypheredmsgs = new String[6];
    	int ij = 0;
    	String cypheredmsgs_t0 = "";

    	int ccs = cypheredmsgs_t0.length();
    	int ssi = 75;
    	int sstart = -1;
    	m : while (true) {
    		int ss = 61;
	    	sstart++;
	    	String lmsg = cypheredmsgs_t0.substring(sstart, sstart+ssi);

	    	int mp = -1;
	    	String newmsg2 = null;
	    	char[] little = null;
	    	int cc = -1;
	    	int li = -1;

	    	// mp is -1 while reading the first string and 0 while reading the second
	    	while (true) {
		    	cc = ss;
		    	little = lmsg.toCharArray();
		    	int lsiz = little.length;
		    	for (li = 0; li < lsiz; li++) {
		    				// Each character is XORed with the key ss and with one of seven fixed
		    				// values picked by its position modulo 7. The first source uses key
		    				// 61, the second key 73.
		    				little[li] ^= cc ^ ((li%7==0)? 123 : (li%7==1)? 79 : (li%7==2)? 59 : (li%7==3)? 121 : (li%7==4)? 112 : (li%7==5)? 43 : 112);
		    	}

		    	newmsg2 = new String(little).intern();
		    	cypheredmsgs[ij++] = newmsg2;
		    	sstart += ssi;
		    	if (sstart < ccs) {
		    		// The character at the new position holds the length of the next chunk; the
		    		// sstart++ before the next substring steps over it.
		    		ssi = cypheredmsgs_t0.charAt(sstart);
		    		if (mp != 0) continue m;
		    	} else if (mp == 0) {
		    		break m;
		    	} else {
		    		// The first source is used up, so decoding switches to the second source,
		    		// restarting at its first chunk with a length of 42.
		    		cypheredmsgs_t0 = "";
		    		ccs = cypheredmsgs_t0.length();
		    		ssi = 42;
		    		sstart = -1;
		    	}

		    	ss = 73;
		    	sstart++;
		    	lmsg = cypheredmsgs_t0.substring(sstart, sstart+ssi);

		    	mp = 0;
		    }
    	}

    	messages = cypheredmsgs;
	}
}
