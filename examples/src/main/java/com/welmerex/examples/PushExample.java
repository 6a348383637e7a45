package com.welmerex.examples;

import com.welmerex.push.PnsPushManager;
import com.welmerex.push.bean.DeliveryInformation;
import com.welmerex.push.bean.GetPushStatusRequest;
import com.welmerex.push.bean.PushMessageRequest;
import com.welmerex.push.bean.PushMessageResponse;

import java.util.Arrays;

/**
 * 013_push: pushes a message and reads its delivery status. Arguments: the PNS URL, the
 * application id, its key, the message and the addresses.
 */
public class PushExample {
	public static void main(String[] args) throws Exception {
		PnsPushManager pns = new PnsPushManager();
		pns.setPnsServiceUrl(args[0]);
		PushMessageRequest req = new PushMessageRequest();
		req.setApplicationId(args[1]);
		req.setCheckkey(args[2]);
		req.setMsgContent(args[3]);
		req.setDestAddr(Arrays.asList(args).subList(4, args.length));
		PushMessageResponse rsp = pns.pushMessage(req);
		System.out.println("result: " + rsp.getResult() + " " + rsp.getMsg() + ", request " + rsp.getRequestIdentifier());
		GetPushStatusRequest status = new GetPushStatusRequest();
		status.setRequestIdentifier(rsp.getRequestIdentifier());
		for (DeliveryInformation info : pns.getPushStatus(status).getDeliveryStatusList()) {
			System.out.println(info.getDestAddr() + ": " + info.getResult());
		}
	}
}
