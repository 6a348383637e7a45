/*
 * Carries a test code and message and renders them as a JSON object by string concatenation. A
 * null message becomes an empty string, so Result(1, null) gives {"testCode":1,"testResult":""}.
 */
package com.welmerex.common.suport.ldap.util;

public class Result 
{
	private int testCode;
	private String testResult;

	public Result(int testCode, String testResult) 
	{
		this.testCode = testCode;
		this.testResult = testResult;
	}

	public int getTestCode() 
	{
		return testCode;
	}

	public void setTestCode(int testCode) 
	{
		this.testCode = testCode;
	}

	public String getTestResult() 
	{
		return testResult;
	}

	public void setTestResult(String testResult)
	{
		this.testResult = testResult;
	}

	public String toJSON() 
	{
		return "{\"testCode\":" + this.testCode + ",\"testResult\":\"" + (this.testResult == null ? "" : this.testResult) + "\"}";
	}
}
