/*
 * Checks the formula text helpers on a sample method, the brace checks of formatMethodExp,
 * compiling through DynamicCreateFuncClass, and the string builders of PaySubjectHelper and
 * ItemDefineHelper.
 */
package kd.swc.hsbs.business.formula;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.swc.hsbs.business.basedata.paysubject.PaySubjectHelper;

class FormulaHelpersTest {

    /**
     * Holds a blank line in its body, which both split helpers are expected to drop.
     */
    private static final String FUNC = "public int add(int a, int b) {\n    int c = a + b;\n\n    return c;\n}";

    @Test
    void createMethodExpGivesTheTextAfterTheFirstBrace() {
        // Each line after the first brace is trimmed and the blank one dropped.
        assertEquals("int c = a + b;\nreturn c;\n}", FuncDefineSplitHelper.createMethodExp(FUNC));
    }

    @Test
    void formatMethodExpLaysOutAStatementALine() throws Exception {
        // A space follows the opening parenthesis and each body line is indented by one space.
        assertEquals("public int add( int a, int b) {\n int c = a + b;\n return c;\n}", FuncDefineSplitHelper.formatMethodExp(FUNC));
    }

    @Test
    void formatMethodExpRejectsUnmatchedBraces() {
        // In turn: an extra closing brace, a missing one, and a second block after the method
        // body.
        assertThrows(KDBizException.class, () -> FuncDefineSplitHelper.formatMethodExp("int f() { return 1; }}"));
        assertThrows(KDBizException.class, () -> FuncDefineSplitHelper.formatMethodExp("int f() { { return 1; }"));
        assertThrows(KDBizException.class, () -> FuncDefineSplitHelper.formatMethodExp("int f() { return 1; } { }"));
    }

    @Test
    void createFuncClassCompilesEachMethodAndReportsTheCompilerError() {
        assertDoesNotThrow(() -> DynamicCreateFuncClass.createFuncClass(FUNC));
        assertDoesNotThrow(() -> DynamicCreateFuncClass.createFuncClass("public String two() { return \"2\"; }"));
        Exception e = assertThrows(Exception.class, () -> DynamicCreateFuncClass.createFuncClass("public int bad( { return 1; }"));
        // The compiler's own message is carried at the end of the thrown message.
        assertTrue(e.getMessage().endsWith(e.getCause().getMessage()));
    }

    @Test
    void getErrorRowStrJoinsTheRows() {
        // The separator is the full-width comma, not the ASCII one.
        assertEquals("2，5，7", PaySubjectHelper.getErrorRowStr(new LinkedHashSet<>(List.of(2, 5, 7))));
    }

    @Test
    void getUniquecodeJoinsNumberAndEachPartOfTheField() {
        // BC_, the number, then each dot-separated part, joined by underscores.
        assertEquals("BC_001_person_name", ItemDefineHelper.getUniquecode("person.name", "001"));
        assertEquals("BC_001_name", ItemDefineHelper.getUniquecode("name", "001"));
        // A blank field gives an empty string, not BC_001_.
        assertEquals("", ItemDefineHelper.getUniquecode(" ", "001"));
    }
}
