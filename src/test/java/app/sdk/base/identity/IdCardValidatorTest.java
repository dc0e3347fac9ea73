/*
 * Checks that IdCardValidator.IDCardValidate returns the fixed Chinese message of the first rule
 * an 18-character resident id breaks, and an empty string for valid numbers.
 */
package app.sdk.base.identity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardValidatorTest {
    /** Each rule of the 18-digit resident id, in the order checked; valid numbers give "". */
    @Test
    public void eachRuleRejectsItsFaultAndValidNumbersPass() throws Exception {
        // Sixteen digits and null both fail the length rule first.
        assertEquals("身份证号码长度应该为18位", IdCardValidator.IDCardValidate("1101051949123100"));
        assertEquals("身份证号码长度应该为18位", IdCardValidator.IDCardValidate(null));
        assertEquals("身份证号码前17位都应为数字", IdCardValidator.IDCardValidate("1101051949A231002X"));
        assertEquals("身份证地区编码错误", IdCardValidator.IDCardValidate("99010519491231002X"));
        // February 31 is not a real date.
        assertEquals("身份证生日无效", IdCardValidator.IDCardValidate("110105194902310021"));
        // The years 1899 and 2999 parse as dates but fall outside the accepted birth range.
        assertEquals("身份证生日不在有效范围", IdCardValidator.IDCardValidate("110105189912310021"));
        assertEquals("身份证生日不在有效范围", IdCardValidator.IDCardValidate("110105299901010021"));
        // This differs from the valid number below only in its final check character, 1 instead of
        // X.
        assertEquals("身份证校验码错误，不是合法的身份证号码", IdCardValidator.IDCardValidate("110105194912310021"));
        assertEquals("", IdCardValidator.IDCardValidate("11010519491231002X"));
        // A lower-case x check character is accepted.
        assertEquals("", IdCardValidator.IDCardValidate("11010519491231002x"));
        assertEquals("", IdCardValidator.IDCardValidate("440304199003070018"));
        // February 29, 2000 passes because 2000 is a leap year.
        assertEquals("", IdCardValidator.IDCardValidate("31010120000229012X"));
    }
}
