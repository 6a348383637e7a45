/*
 * Carries the same data as ApiMethodParameter, typed separately so header parameters form their
 * own list.
 */
package com.welmerex.spring.apiinfo;

public class ApiHeaderParameter extends ApiMethodParameter
{

}
